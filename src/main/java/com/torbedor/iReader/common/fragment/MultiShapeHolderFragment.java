/*
 * Builds the feedback and card page in code and serves as the view of FeedBackPresenter. The
 * presenter shapes the page through resetView, resetTitleBar and setTitle, then feeds it results
 * through showView. User actions go back to the presenter: search, send, pull-down, scrolling to
 * the end, album results and payment choices. pageType is 0 until resetView sets it, and it
 * decides which parts show and how refresh, load-more and scrolling behave. Payment results from
 * the host reach a dispatcher through handleMessage.
 */
package com.torbedor.iReader.common.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.MultiShapeAdapter;
import com.torbedor.iReader.common.model.FeedBackData;
import com.torbedor.iReader.common.model.UserFeedBackData;
import com.torbedor.iReader.common.presenter.FeedBackPresenter;
import com.torbedor.iReader.common.util.ChargeResultHandler;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.common.util.PayMessageDispatcher;
import com.torbedor.iReader.common.util.UrlConstants;
import com.torbedor.iReader.common.view.CashDetailHeadView;
import com.torbedor.iReader.common.widiget.EmptyView;
import com.torbedor.iReader.common.widiget.SuperRecycleView;
import com.torbedor.iReader.common.widiget.swipeRefreshLayout.MultiSwipeRefreshLayout;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.PlayTrendsView;
import com.torbedor.iReader.ui.view.widget.titlebar.Menu;
import com.torbedor.iReader.ui.view.widget.titlebar.TitleBar;

import java.util.ArrayList;

/**
 * One page for the help centre's feedback pages and the card pages, all drawn by one list whose
 * rows depend on the data's type (MultiShapeAdapter). The presenter picks the page type from the
 * arguments or the opening url: 0 search, 1 my feedback, 2 one conversation, 3 new feedback, 4-9
 * cards and gifts, 10 the smart service. Search has a keyword box above the list; a conversation
 * and the smart service have a reply bar below it; a voucher's details (9) have its amounts above
 * it.
 */
public class MultiShapeHolderFragment extends BaseFragment<FeedBackPresenter> implements SwipeRefreshLayout.OnRefreshListener
{
    private TitleBar titleBar;
    private Menu<PlayTrendsView> audioPlayMenu;
    private LinearLayout searchLayout;
    private CashDetailHeadView cashDetailHead;
    private EditText searchEdit;
    private MultiSwipeRefreshLayout swipeRefreshLayout;
    private SuperRecycleView recyclerView;
    private MultiShapeAdapter adapter;
    /**
     * Shares the list's FrameLayout and, being added later, draws over it while it shows loading,
     * an error or the empty tip.
     */
    EmptyView emptyView;
    private LinearLayout inputLayout;
    private ImageView pictureView;
    private EditText inputEdit;
    private TextView publishView;
    /**
     * The payment-channel dialog currently built; showPayDialog replaces it each time.
     */
    Dialog payDialog;
    /**
     * Read by the scroll listener, onRefresh, showView and showEmpty, so results that arrive
     * before resetView are handled as the search page.
     */
    private int pageType;
    /**
     * Changed only through setIsNoMoreData, which also passes the flag on to the list.
     */
    private boolean isNoMoreData;
    /**
     * Blocks a second scroll-triggered load while one is out; showView and showLoadMoreErr clear
     * it on success and on failure alike.
     */
    private boolean isLoadingMore;
    /**
     * Whether the data shown has a further page; the card pages (4-6) keep no no-more-data flag
     * but stop loading on this.
     */
    private boolean hasMore;
    /**
     * Created on the first message in handleMessage.
     */
    private PayMessageDispatcher payMessageDispatcher;

    /**
     * The presenter is attached at construction, so mPresenter already exists in onCreateView and
     * every later callback.
     */
    public MultiShapeHolderFragment()
    {
        setPresenter(new FeedBackPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Context context = getActivity();
        // The page is a vertical column, top to bottom: title bar, search row, voucher head, list
        // area and reply bar; only the list area does not wrap its content.
        LinearLayout rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(PluginRely.getColor(R.color.color_fcfcfc));

        titleBar = new TitleBar(context);
        titleBar.setImmersive(getIsImmersive());
        titleBar.enableDrawStatusCover(true);
        titleBar.onThemeChanged(true);
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(new MultiShapeHolderFragment$5(this));
        rootView.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        rootView.addView(createSearchLayout(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // A voucher's details have its amounts above the list.
        cashDetailHead = new CashDetailHeadView(context);
        cashDetailHead.setVisibility(View.GONE);
        rootView.addView(cashDetailHead, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout content = new FrameLayout(context);
        // A height of 0 with weight 1 gives the list area all the height that the other rows
        // leave.
        rootView.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        swipeRefreshLayout = new MultiSwipeRefreshLayout(context);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeColors(PluginRely.getColor(R.color.theme_color_font));
        content.addView(swipeRefreshLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        recyclerView = new MultiShapeHolderFragment$8(this, context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter gets the presenter so that rows can act on it directly.
        adapter = new MultiShapeAdapter(context, mPresenter);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            // Load-more fires only when scrolling down reaches the last row: with 20 rows, a last
            // visible position of 19 is at least 19 and triggers. isLoadingMore then holds off
            // repeats until the result comes back.
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy)
            {
                // The smart service loads its older history by pulling down instead.
                if (dy > 0 && pageType != 10 && !isNoMoreData && hasMore && !isLoadingMore
                        && ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition() >= view.getAdapter().getItemCount() - 1)
                {
                    isLoadingMore = true;
                    mPresenter.loadMore();
                }
            }
        });
        swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setSwipeableChildren(recyclerView);

        emptyView = new EmptyView(context);
        emptyView.setOnViewClickListener(new MultiShapeHolderFragment$10(this));
        content.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The reply bar sits below the list area and starts hidden; resetView shows it for types 2
        // and 10.
        rootView.addView(createInputLayout(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Does nothing while audioPlayMenu is still null, since resetTitleBar creates it; it
        // registers the entry only when the menu already exists.
        handleAudioPlayEntry(false);
        return rootView;
    }

    /**
     * The keyword box of the search page: the search runs from the keyboard's search key or the
     * magnifier.
     */
    private View createSearchLayout(Context context)
    {
        int padding = getResources().getDimensionPixelSize(R.dimen.item_padding_lr);
        searchLayout = new LinearLayout(context);
        searchLayout.setOrientation(LinearLayout.HORIZONTAL);
        searchLayout.setGravity(Gravity.CENTER_VERTICAL);
        searchLayout.setPadding(padding, CommonUtil.dipToPixel(context, 8), padding, CommonUtil.dipToPixel(context, 8));
        // Hidden until resetView is called with type 0.
        searchLayout.setVisibility(View.GONE);

        searchEdit = new EditText(context);
        searchEdit.setId(R.id.id_tv_search);
        searchEdit.setSingleLine();
        searchEdit.setHint("请输入问题关键词");
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        searchEdit.setTextColor(PluginRely.getColor(R.color.item_h1_text_color));
        searchEdit.setHintTextColor(PluginRely.getColor(R.color.item_h3_text_color));
        // Gives the keyboard a search key; the listener below catches that action and consumes it
        // by returning true.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    search();
                    return true;
                }
                return false;
            }
        });
        // Width 0 with weight 1 lets the box take the row's width left after the icon.
        searchLayout.addView(searchEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        ImageView searchIcon = new ImageView(context);
        searchIcon.setId(R.id.iv_search);
        searchIcon.setImageResource(R.drawable.icon_titlebar_search);
        searchIcon.setPadding(padding, 0, 0, 0);
        searchIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                search();
            }
        });
        searchLayout.addView(searchIcon, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return searchLayout;
    }

    /**
     * The reply bar of a conversation and of the smart service: a picture (conversation only),
     * the text and its send button.
     */
    private View createInputLayout(Context context)
    {
        int padding = CommonUtil.dipToPixel(context, 8);
        inputLayout = new LinearLayout(context);
        inputLayout.setId(R.id.id_root_edit);
        inputLayout.setOrientation(LinearLayout.HORIZONTAL);
        inputLayout.setGravity(Gravity.CENTER_VERTICAL);
        inputLayout.setPadding(padding, padding, padding, padding);
        inputLayout.setBackgroundColor(PluginRely.getColor(R.color.background));
        inputLayout.setOnClickListener(new MultiShapeHolderFragment$6(this));
        // Hidden until resetView is called with type 2 or 10; the picture button inside it shows
        // only for 2.
        inputLayout.setVisibility(View.GONE);

        pictureView = new ImageView(context);
        pictureView.setImageResource(R.drawable.img_insert);
        pictureView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        pictureView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPresenter.choosePic(null);
            }
        });
        int pictureSize = CommonUtil.dipToPixel(context, 36);
        inputLayout.addView(pictureView, new LinearLayout.LayoutParams(pictureSize, pictureSize));

        inputEdit = new EditText(context);
        inputEdit.setHint("请输入您的问题");
        // The reply box grows up to four lines.
        inputEdit.setMaxLines(4);
        inputEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        inputEdit.setTextColor(PluginRely.getColor(R.color.item_h1_text_color));
        inputEdit.setHintTextColor(PluginRely.getColor(R.color.item_h3_text_color));
        inputLayout.addView(inputEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        publishView = new TextView(context);
        publishView.setId(R.id.id_tv_publish);
        publishView.setText("发送");
        publishView.setGravity(Gravity.CENTER);
        publishView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        publishView.setTextColor(PluginRely.getColor(R.color.color_fcfcfc));
        publishView.setBackgroundResource(R.drawable.select_zyeditor_submit);
        publishView.setPadding(padding * 2, padding, padding * 2, padding);
        publishView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                publish();
            }
        });
        inputLayout.addView(publishView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return inputLayout;
    }

    private void search()
    {
        String keyword = searchEdit.getText().toString().trim();
        // An empty or all-space keyword does nothing, so the page stays in its waiting state.
        if (TextUtils.isEmpty(keyword))
        {
            return;
        }
        hideSoftInputWindow();
        // The keyword is URL-encoded into a query parameter: "a b" becomes "&keyword=a%20b".
        mPresenter.updateParm("&keyword=" + Uri.encode(keyword));
        // The loading state is shown before the refresh so the empty view leaves its waiting
        // state.
        emptyView.loading();
        mPresenter.refresh();
    }

    private void publish()
    {
        String message = inputEdit.getText().toString().trim();
        if (TextUtils.isEmpty(message))
        {
            return;
        }
        // The box is cleared before sending, so a second tap sends nothing until new text is
        // typed.
        inputEdit.setText("");
        hideSoftInputWindow();
        // Text goes with an empty picture path; onFragmentResult does the reverse, sending
        // pictures with empty text.
        mPresenter.sendMessage("", message, -1);
    }

    public void handleAudioPlayEntry(boolean remove)
    {
        // Acts only on host version 680 or later, and only once resetTitleBar has made the menu.
        if (CommonUtil.getVersionCode() >= 680 && audioPlayMenu != null)
        {
            if (remove)
            {
                PluginRely.removeViewAudioPlayEntry(audioPlayMenu.getMenuView());
            }
            else
            {
                PluginRely.addViewAudioPlayEntry(audioPlayMenu.getMenuView());
            }
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregisters the entry that was added while the view was built.
        handleAudioPlayEntry(true);
        mPresenter.cancelRequest();
    }

    @Override
    public void onRefresh()
    {
        // On the smart service, pull-down fetches older history through loadMore instead of
        // reloading. The scroll listener skips that page for the same reason.
        if (pageType == 10)
        {
            mPresenter.loadMore();
        }
        else
        {
            mPresenter.refresh();
        }
    }

    /**
     * The album's pictures: on the new feedback page each new one joins the grid and is uploaded
     * at once; in a conversation each is sent as a reply.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Intent data)
    {
        super.onFragmentResult(requestCode, resultCode, data);
        // A cancelled pick or a missing intent leaves the page as it is.
        if (resultCode != Activity.RESULT_OK || data == null)
        {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra("selected_result");
        if (paths == null)
        {
            return;
        }
        for (String path : paths)
        {
            // On new feedback, a path is uploaded only when addImgData accepts it.
            if (pageType == 3 && mPresenter.feedData instanceof UserFeedBackData)
            {
                if (((UserFeedBackData) mPresenter.feedData).addImgData(path))
                {
                    mPresenter.uploadImg(path, false);
                }
            }
            else if (pageType == 2)
            {
                mPresenter.sendMessage(path, "", -1);
            }
        }
        // One full redraw after the loop, whatever the page type.
        notifyDataChanged(false, -1);
    }

    public void setTitle(String title)
    {
        titleBar.setTitle(title);
    }

    /**
     * Shows the parts of the page that its type has and the state it starts in: the search page
     * waits for a keyword rather than loading.
     */
    public void resetView(int pageType, int styleType)
    {
        this.pageType = pageType;
        // Search row only for 0; reply bar for 2 and 10; picture button only for 2; pull-down off
        // for 0 and 3.
        searchLayout.setVisibility(pageType == 0 ? View.VISIBLE : View.GONE);
        inputLayout.setVisibility(pageType == 2 || pageType == 10 ? View.VISIBLE : View.GONE);
        pictureView.setVisibility(pageType == 2 ? View.VISIBLE : View.GONE);
        swipeRefreshLayout.setEnabled(pageType != 0 && pageType != 3);
        if (pageType == 0)
        {
            emptyView.loading(false);
        }
    }

    public void resetTitleBar()
    {
        titleBar.setVisibility(mPresenter.isShowTitleBar() ? View.VISIBLE : View.GONE);
        Menu menu = mPresenter.getMenu();
        if (menu != null)
        {
            titleBar.addMenu(menu);
        }
        // The null check makes the audio menu once, so repeated calls add it to the title bar only
        // once.
        if (CommonUtil.getVersionCode() >= 680 && audioPlayMenu == null)
        {
            audioPlayMenu = new MultiShapeHolderFragment$7(this);
            titleBar.addMenu(audioPlayMenu);
        }
    }

    public void setIsNoMoreData(boolean noMoreData)
    {
        isNoMoreData = noMoreData;
        recyclerView.setIsNoMoreData(noMoreData);
    }

    public void setRefreshing(boolean refreshing)
    {
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    /**
     * A result for the page, or its failure (ok false or no data). A failed load-more keeps what
     * is shown.
     */
    public void showView(FeedBackData data, boolean ok, boolean isMore)
    {
        // The spinner and the load-more guard are cleared first, on failures as well as successes.
        swipeRefreshLayout.setRefreshing(false);
        isLoadingMore = false;
        if (!ok || data == null || data.loadDataError())
        {
            if (isMore)
            {
                // A failed load-more reaches emptyView.loadError(true) through showLoadMoreErr; a
                // failed first load uses the no-argument loadError instead.
                showLoadMoreErr(true);
            }
            else
            {
                emptyView.loadError();
            }
            return;
        }
        adapter.setData(data);
        // Updated on each success; the scroll listener reads it before loading more.
        hasMore = data.hasMore();
        if (pageType == 9)
        {
            cashDetailHead.setText(mPresenter.getCashDetailHeadText());
            cashDetailHead.setVisibility(View.VISIBLE);
        }
        // The presenter decides whether this result resets the end flag: when it does and hasMore
        // is false, isNoMoreData becomes true and scrolling stops loading.
        if (mPresenter.isResetNoMoreData())
        {
            setIsNoMoreData(!data.hasMore());
        }
        if (data.isEmpty())
        {
            showEmpty();
        }
        else
        {
            emptyView.loadSuccess(false);
        }
        adapter.notifyDataSetChanged();
        // For example, when 15 older messages come in front, scrolling to position 15 brings back
        // the row that was first before the load.
        if (isMore && pageType == 10)
        {
            // Older history went in front: stay on what was shown.
            recyclerView.scrollToPosition(data.addCount);
        }
        else if (!isMore && (pageType == 2 || pageType == 10) && adapter.getItemCount() > 0)
        {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
        // showEvent runs only for a first load that did not come from the cache, so load-more and
        // cached results skip it.
        if (!isMore && !data.isCache)
        {
            mPresenter.showEvent(null);
        }
    }

    private void showEmpty()
    {
        // Only my feedback (1) also offers a jump to the feedback page.
        switch (pageType)
        {
            case 0:
                emptyView.setNoDataTip("没有找到相关问题", R.drawable.icon_empty);
                break;
            case 1:
                emptyView.setNoDataTip("暂无反馈记录", R.drawable.img_no_record);
                emptyView.setJumpTip("去反馈", UrlConstants.feedbackUrl);
                break;
            default:
                emptyView.setNoDataTip("", R.drawable.icon_empty);
                break;
        }
        // loadSuccess(true) shows the empty state with the tip set above.
        emptyView.loadSuccess(true);
    }

    public void showLoadMoreErr(boolean isMore)
    {
        swipeRefreshLayout.setRefreshing(false);
        isLoadingMore = false;
        emptyView.loadError(isMore);
    }

    /**
     * After a change to the data: one row when its position is known, else the whole list; top
     * brings the newest row at the end into view.
     */
    public void notifyDataChanged(boolean top, int position)
    {
        if (position >= 0)
        {
            adapter.notifyItemChanged(position);
        }
        else
        {
            adapter.notifyDataSetChanged();
        }
        // Scrolls to the last row: with 12 rows, position 11.
        if (top && adapter.getItemCount() > 0)
        {
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    public void notifyItemRemoved(int position)
    {
        adapter.notifyItemRemoved(position);
    }

    public void scrollBy(int dx, int dy)
    {
        recyclerView.scrollBy(dx, dy);
    }

    /**
     * The payment channels that a welfare card's rechargeType lists (28 WeChat, 39 QQ wallet, 1
     * Alipay); a choice asks for the payment of that channel.
     */
    public void showPayDialog(String rechargeType)
    {
        // Any earlier dialog is dismissed first, so only one is open.
        dismissPayDialog();
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_select_pay_type, null);
        // Commas around the list make each check match a whole code: "28,1" gives ",28,1,", which
        // contains ",1,". "128" gives ",128," and matches none.
        String types = "," + rechargeType + ",";
        bindPayType(dialogView.findViewById(R.id.pay_wx), types.contains(",28,"), "weixin");
        bindPayType(dialogView.findViewById(R.id.pay_qq), types.contains(",39,"), "qqwallet");
        bindPayType(dialogView.findViewById(R.id.pay_alipay), types.contains(",1,"), "alipay");
        dialogView.findViewById(R.id.pay_close).setOnClickListener(new MultiShapeHolderFragment$29(this));
        // The dialog is rebuilt on each call from a freshly inflated layout.
        payDialog = new Dialog(getActivity());
        payDialog.setContentView(dialogView);
        payDialog.show();
    }

    private void bindPayType(View view, boolean shown, final String rechargeKey)
    {
        // A channel the card does not list is hidden, though its listener is still set.
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPresenter.requestPayInfo(rechargeKey);
            }
        });
    }

    public void dismissPayDialog()
    {
        if (payDialog != null && payDialog.isShowing())
        {
            payDialog.dismiss();
        }
    }

    /**
     * The host's payment results (a welfare card's): a success reloads the page keeping how it is
     * shown.
     */
    @Override
    public boolean handleMessage(Message msg)
    {
        if (payMessageDispatcher == null)
        {
            // Built on the first message; it hands payment results to ChargeResultHandler with the
            // presenter.
            payMessageDispatcher = new PayMessageDispatcher(new ChargeResultHandler(mPresenter));
        }
        // A message the dispatcher handles never reaches super.handleMessage.
        return payMessageDispatcher.handleMessage(msg) || super.handleMessage(msg);
    }

    public void hideSoftInputWindow()
    {
        View view = getView();
        // Before the view exists or once the fragment is detached, nothing is hidden.
        if (view != null && getActivity() != null)
        {
            InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager != null)
            {
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
