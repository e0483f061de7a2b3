/*
 * Lays out a RecyclerView of balance records as an optional header at position 0, an optional
 * special row at position 1, the records, and an optional footer at the last position; a record's
 * list index is its position minus 2. getItemViewType decides for each record whether it is drawn
 * as a date row by comparing a prefix of its time string with the previous record's, and marks
 * such records through setIsDifferent. differentType chooses the prefix length, the date style,
 * and the footer's link text and URL, which goes to the presenter's loadUrl. Binding the loading
 * footer while isLoadMore is set asks the LoadMoreListener for more data.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.viewholder.HistoryItemHolder;
import com.torbedor.iReader.common.adapter.viewholder.TimeItemHolder;
import com.torbedor.iReader.common.model.entity.ReadMoneyBean;
import com.torbedor.iReader.common.presenter.CouponPresenter;
import com.torbedor.iReader.common.presenter.ReadMoneyPresenter;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.widiget.LoadingLayout;
import com.torbedor.iReader.common.widiget.NoDataView;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.ArrayList;

/**
 * 书币收支记录页面的adapter
 */
public class ReadMoneyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only ReadMoneyPresenter and CouponPresenter react to footer link taps; taps do nothing for
     * other presenters.
     */
    private BasePresenter presenter;
    /**
     * Kept by reference and filled by the caller; getItemViewType writes isDifferent flags into
     * its elements.
     */
    private ArrayList<ReadMoneyBean.BodyBean.ListBean> dataList;
    private View headerView;
    private View footerView;
    private View specialView;
    private Context context;
    /**
     * View type codes returned by getItemViewType and dispatched in onCreateViewHolder; each must
     * stay distinct.
     */
    private int viewTypeNormal = 0;
    private int viewTypeFooter = 1;
    private int viewTypeHeader = 3;
    private int viewTypeTime = 2;
    private int viewTypeChargeSpecial = 4;
    private int viewTypeConsumeSpecial = 5;
    private int viewTypeEmpty = 6;
    private LoadMoreListener loadMoreListener;
    /**
     * When true, binding the footer at its position asks the listener for the next page.
     */
    private boolean isLoadMore;
    private String rechargeUrl;
    private String consumeUrl;
    /**
     * Footer height in pixels; used as a fixed height only above 122dp for the loading footer or
     * above 50dp for the empty footer, otherwise the footer wraps its content.
     */
    private int footerHeight;
    /**
     * Record mode: 1 draws no date rows and links to recharge records; 2 and 4 compare
     * 10-character time prefixes, or short strings whole, and link to consume records; 3 and 5
     * compare 8-character prefixes and show no link; any other value compares 10 characters with
     * no link.
     */
    private int differentType;
    /**
     * 1 selects the charge special type and any other value the consume one; both wrap the same
     * specialView.
     */
    private int subType;

    public void setOnLoadMoreListener(LoadMoreListener l){
        loadMoreListener = l;
    }

    public void setIsLoadMore(boolean isLoadMore){
        this.isLoadMore = isLoadMore;
    }

    public ReadMoneyAdapter(Context context,ArrayList<ReadMoneyBean.BodyBean.ListBean> list,BasePresenter presenter) {
        this.dataList = list;
        this.context = context;
        this.presenter = presenter;
    }

    public void setConsumeUrl(String url){
        this.consumeUrl = url;
    }

    public void setRechareUrl(String url){
        this.rechargeUrl = url;
    }

    /**
     * Only the first footer is kept: while one exists this call does nothing, and no change is
     * notified. A footer that is not a LoadingLayout is drawn through the empty view type.
     */
    public void addEmptyViewAsFooter(NoDataView noDataView,int height){
        if(!hasFooter()){
            footerView = noDataView;
            footerHeight = height;
        }
    }

    /**
     * Same first-wins rule as addEmptyViewAsFooter; a LoadingLayout footer gets the loading footer
     * type.
     */
    public void addFooterView(LoadingLayout loadingLayout,int height){
        if(!hasFooter()){
            footerView = loadingLayout;
            footerHeight = height;
        }
    }

    /**
     * Redraws every row, since date rows, date style and footer text all depend on these values.
     */
    public void setDifferentType(int type,int subType) {
        this.subType = subType;
        this.differentType = type;
        notifyDataSetChanged();
    }

    /**
     * The header goes at position 0; a second call throws instead of replacing it.
     */
    public void addHeaderView(View headerView){
        if(!hasHeader()){
            this.headerView = headerView;
            notifyItemInserted(0);
        }else{
            throw new IllegalStateException("headview has already exists");
        }
    }

    /**
     * The special row goes at position 1; binding reads records at position minus 2, which matches
     * only when both header and special are present.
     */
    public void addSpecialView(View specialView){
        if(!hasSpecial()){
            this.specialView = specialView;
            notifyItemInserted(1);
        }else{
            throw new IllegalStateException("specialView has already exists");
        }
    }

    /**
     * Clears the footer without notifying, so the row stays on screen until the list is refreshed.
     */
    public void removeFooterView() {
        if (hasFooter()) {
            footerView = null;
        }
    }

    private boolean hasHeader() {
        return headerView != null;
    }

    private boolean hasFooter() {
        return footerView != null;
    }

    private boolean hasSpecial(){
        return specialView != null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView;
        // Header, special and footer holders wrap the single views passed in, so each of those
        // rows can be attached only once; date and record rows are inflated from layouts.
        if(viewType == viewTypeHeader){
            return new HeaderViewHolder(headerView);
        }else if(viewType == viewTypeChargeSpecial){
            return new SpecialViewHolder(specialView);
        }else if(viewType == viewTypeConsumeSpecial){
            return new SpecialViewHolder(specialView);
        }else if(viewType == viewTypeTime){
            itemView = LayoutInflater.from(context).inflate(R.layout.item_time,viewGroup,false);
            return new TimeItemHolder(itemView);
        }else if(viewType == viewTypeFooter){
            return new FooterViewHolder(footerView);
        }else if(viewType == viewTypeEmpty){
            return new EmptyViewHolder(footerView);
        }else{
            itemView = LayoutInflater.from(context).inflate(R.layout.item_history,viewGroup,false);
            return new HistoryItemHolder(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Checks in order: header, special, footer, then record rows.
        boolean isHeader = hasHeader() && position == 0 ? true : false;
        if(isHeader){
            return viewTypeHeader;
        }else{
            boolean isSpecial = hasSpecial() && position == 1 ?true : false;
            if(isSpecial){
                if(subType == 1){
                    return viewTypeChargeSpecial;
                }else{
                    return viewTypeConsumeSpecial;
                }
            }else{
                if(isFooterPosition(position)){
                    // The footer's class picks its type: a LoadingLayout gets the loading footer,
                    // anything else the empty-state footer.
                    if(footerView instanceof LoadingLayout){
                        return viewTypeFooter;
                    }else{
                        return viewTypeEmpty;
                    }
                }else{
                    // a time row is shown where an item's date differs from the previous item's
                    if(position == 2 && differentType != 1){
                        // Unless mode is 1, the first record always starts a date group.
                        dataList.get(0).setIsDifferent(true);
                        return viewTypeTime;
                    }else{
                        // Maps position to record index past the header and special rows; an index
                        // out of range, or mode 1, gives a plain record row.
                        int realPosition = position-2;
                        if(realPosition >= dataList.size() || realPosition < 1 || differentType == 1){
                            return viewTypeNormal;
                        }else{
                            String timePre = dataList.get(realPosition-1).getTime();
                            String timeCurrent = dataList.get(realPosition).getTime();
                            int type = differentType;
                            boolean isPre;
                            boolean isCurrent;
                            String timePreSub;
                            String timeCurrentSub;
                            // Time strings shorter than 10 characters are compared whole, and only
                            // in modes 2 and 4; a null time or one under 2 characters never starts
                            // a group.
                            if(timePre == null || timeCurrent == null || timePre.length()<10 || timeCurrent.length()<10){
                                if(timePre == null || timeCurrent == null || timePre.length()<2 || timeCurrent.length()<2 ){
                                    return viewTypeNormal;
                                }else if ((type == 2 || type == 4)
                                        && !timePre.equals(timeCurrent)){
                                    isPre = false;
                                    isCurrent = false;
                                }else{
                                    isPre = true;
                                    isCurrent = true;
                                }
                                if(!isPre && !isCurrent){
                                    dataList.get(realPosition).setIsDifferent(true);
                                    return viewTypeTime;
                                }else{
                                    return viewTypeNormal;
                                }
                            }else if(type == 3 || type == 5){
                                // Modes 3 and 5 compare the first 8 characters, the others the
                                // first 10. Two times equal in their first 8 characters but
                                // differing in the ninth give a date row in mode 2 and a plain row
                                // in mode 3.
                                timePreSub = timePre.substring(0,8);
                                timeCurrentSub = timeCurrent.substring(0,8);
                            }else{
                                timePreSub = timePre.substring(0,10);
                                timeCurrentSub = timeCurrent.substring(0,10);
                            }
                            if(!timePreSub.equals(timeCurrentSub)){
                                // The flag is only ever set here, never cleared, so a record keeps
                                // it once marked.
                                dataList.get(realPosition).setIsDifferent(true);
                                return viewTypeTime;
                            }else{
                                return viewTypeNormal;
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean isFooterPosition(int position) {
        // True only for the last position while a footer exists.
        return hasFooter() && position == getItemCount() - 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // Dispatches on holder class, not on position.
        if (viewHolder instanceof HeaderViewHolder) {
            // nothing to bind for the header
        }else if(viewHolder instanceof SpecialViewHolder){
            ((SpecialViewHolder)viewHolder).root.setBackgroundResource(R.drawable.shape_top);
        }else if(viewHolder instanceof FooterViewHolder){
            ((FooterViewHolder) viewHolder).root.setBackgroundResource(R.drawable.shape_bottom);
            FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
            footerViewHolder.root.setPadding(0, (CommonUtil.dipToPixel(context, 24)), 0, (CommonUtil.dipToPixel(context, 33)));
            // A stored height above 122dp fixes the footer height; smaller values let it wrap.
            if(footerHeight > CommonUtil.dipToPixel(context, 122)){
                footerViewHolder.root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,footerHeight));
            }else{
                footerViewHolder.root.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT));
            }
            footerViewHolder.loadingText.setGravity(Gravity.CENTER_HORIZONTAL);
            // Modes 1, 2 and 4 replace the loading text with a link row; mode 1 names and opens
            // the recharge records, 2 and 4 the consume records.
            if(differentType == 1 || differentType == 2
                    || differentType == 4){
                footerViewHolder.footerLayout.setVisibility(View.VISIBLE);
                footerViewHolder.loadingText.setVisibility(View.GONE);
                if(differentType == 1) {
                    footerViewHolder.blueText.setText("充值记录");
                }else {
                    footerViewHolder.blueText.setText("消费记录");
                }
                footerViewHolder.blueText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ReadMoneyPresenter chooses the URL by mode; CouponPresenter always opens
                        // consumeUrl.
                        if(presenter instanceof ReadMoneyPresenter){
                            if(differentType == 1){
                              ((ReadMoneyPresenter) presenter).loadUrl(rechargeUrl);
                            }else {
                              ((ReadMoneyPresenter) presenter).loadUrl(consumeUrl);
                            }
                        }else if (presenter instanceof CouponPresenter){
                            ((CouponPresenter) presenter).loadUrl(consumeUrl);
                        }
                    }
                });
            }else{
                footerViewHolder.footerLayout.setVisibility(View.GONE);
                footerViewHolder.loadingText.setVisibility(View.VISIBLE);
            }
            // Paging is driven by binding: each bind of the footer at the last position while
            // isLoadMore is true fires onLoadMore, so setIsLoadMore(false) is what stops repeat
            // requests.
            if(loadMoreListener != null){
                if(isLoadMore && isFooterPosition(position)){
                    loadMoreListener.onLoadMore();
                }
            }
        }else if(viewHolder instanceof EmptyViewHolder){
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) viewHolder;
            emptyViewHolder.root.setBackgroundResource(R.drawable.shape_bottom);
            // The empty footer uses a 50dp threshold and RelativeLayout params.
            if(footerHeight > CommonUtil.dipToPixel(context,50)){
                emptyViewHolder.root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,footerHeight));
            }else{
                emptyViewHolder.root.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
            }
            // Same link rules as the loading footer; other modes show the no-records text and hide
            // the link.
            if(differentType == 1 || differentType == 2 || differentType == 4){
                emptyViewHolder.moreText.setVisibility(View.VISIBLE);
                emptyViewHolder.emptyText.setText("更多请查看");
                if(differentType == 1) {
                    emptyViewHolder.moreText.setText("充值记录");
                }else {
                    emptyViewHolder.moreText.setText("消费记录");
                }
                emptyViewHolder.moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(presenter instanceof ReadMoneyPresenter){
                            if(differentType == 1){
                                ((ReadMoneyPresenter) presenter).loadUrl(rechargeUrl);
                            }else{
                                ((ReadMoneyPresenter) presenter).loadUrl(consumeUrl);
                            }
                        }else if(presenter instanceof  CouponPresenter){
                            ((CouponPresenter)presenter).loadUrl(consumeUrl);
                        }
                    }
                });
            }else{
                emptyViewHolder.moreText.setVisibility(View.GONE);
                emptyViewHolder.emptyText.setText("暂无相关记录");
            }
        }else if(viewHolder instanceof TimeItemHolder){
            TimeItemHolder timeItemHolder = (TimeItemHolder) viewHolder;
            timeItemHolder.root.setBackgroundResource(R.drawable.shape_middle);
            // Modes 3 and 5 pass false to setDayOrMonth, every other mode passes true.
            if(differentType == 3 || differentType == 5){
                timeItemHolder.setDayOrMonth(false);
            }else{
                timeItemHolder.setDayOrMonth(true);
            }
            // A date row is bound to the same record a plain row would be and takes no extra
            // position; positions 0 and 1 hold no record and are skipped.
            if(position > 1){
                timeItemHolder.bindHolder(dataList.get(position-2),position,differentType);
            }
        }else {
            HistoryItemHolder historyItemHolder = (HistoryItemHolder) viewHolder;
            historyItemHolder.rootLayout.setBackgroundResource(R.drawable.shape_middle);
            if(position > 1){
                historyItemHolder.bindHolder(dataList.get(position-2),position,differentType);
            }
        }
    }

    @Override
    public int getItemCount() {
        // One slot per record plus one each for header, footer and special; date rows add none.
        // With 5 records and all three extras the count is 8 and the footer sits at position 7.
        int dataItemCount = (dataList == null ? 0 : dataList.size());
        int headerCount = hasHeader() ? 1 : 0;
        int footerCount = hasFooter() ? 1 : 0;
        int specialCount = hasSpecial() ? 1 : 0;
        return  dataItemCount + headerCount + footerCount + specialCount;
    }

    /**
     * The header must be a LinearLayout or the cast fails; nothing is bound to it.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder{

        public HeaderViewHolder(View itemView) {
            super(itemView);
            LinearLayout root = (LinearLayout) itemView;
        }
    }

    /**
     * The special view must be a LinearLayout; binding only sets its background.
     */
    public class SpecialViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout root;

        public SpecialViewHolder(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView;
        }
    }

    /**
     * The loading footer must be a FrameLayout holding the link row, link text and loading text
     * ids looked up here.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout footerLayout;
        private TextView blueText;
        private TextView loadingText;
        private FrameLayout root;

        public FooterViewHolder(View itemView) {
            super(itemView);
            root = (FrameLayout) itemView;
            blueText = (TextView)root.findViewById(R.id.id_one_month_footer_blue);
            footerLayout = (LinearLayout)root.findViewById(R.id.id_one_month_footer);
            loadingText = (TextView)root.findViewById(R.id.id_loading_footer);
        }
    }

    /**
     * The empty footer must be a RelativeLayout holding the gray message and blue link text ids
     * looked up here.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder{
        private TextView emptyText;
        private TextView moreText;
        private RelativeLayout root;
        public EmptyViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView;
            emptyText = (TextView)root.findViewById(R.id.id_one_month_no_record_gray);
            moreText = (TextView)root.findViewById(R.id.id_one_month_no_record_blue);
        }
    }

    /**
     * onLoadMore is called from footer binding when isLoadMore is set.
     */
    public interface LoadMoreListener{
        void onLoadMore();
        void onRetry();
    }
}
