/*
 * Shows one FeedBackData object in a RecyclerView, choosing the row layout from the runtime
 * subclass of that object. getItemViewType maps each data subclass to a numeric type, or per row
 * for GiftData and CardExchangeData. onCreateViewHolder maps that number back to a holder class.
 * onBindViewHolder casts the data to the matching subclass and hands it to the holder. Each bound
 * holder gets this adapter as its data change listener, so a holder can ask for a full refresh
 * through onDataChanged.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.common.adapter.viewholder.BaseHolder;
import com.torbedor.iReader.common.adapter.viewholder.CardExchangeHeaderHolder;
import com.torbedor.iReader.common.adapter.viewholder.CardExchangeHolder;
import com.torbedor.iReader.common.adapter.viewholder.CashDetailHolder;
import com.torbedor.iReader.common.adapter.viewholder.CashHolder;
import com.torbedor.iReader.common.adapter.viewholder.CouponHolder;
import com.torbedor.iReader.common.adapter.viewholder.FeedBackDetailHolder;
import com.torbedor.iReader.common.adapter.viewholder.FeedBackHolder;
import com.torbedor.iReader.common.adapter.viewholder.FeedBackRecordHolder;
import com.torbedor.iReader.common.adapter.viewholder.GiftLevelRebateHolder;
import com.torbedor.iReader.common.adapter.viewholder.GiftNoRecvHolder;
import com.torbedor.iReader.common.adapter.viewholder.GiftRecvHolder;
import com.torbedor.iReader.common.adapter.viewholder.SearchRecordHolder;
import com.torbedor.iReader.common.adapter.viewholder.WelfareHolder;
import com.torbedor.iReader.common.interfaces.DataChangeListener;
import com.torbedor.iReader.common.model.CardExchangeData;
import com.torbedor.iReader.common.model.CashData;
import com.torbedor.iReader.common.model.CashDetailData;
import com.torbedor.iReader.common.model.CouponData;
import com.torbedor.iReader.common.model.FeedBackData;
import com.torbedor.iReader.common.model.FeedBackDetailData;
import com.torbedor.iReader.common.model.FeedBackRecordData;
import com.torbedor.iReader.common.model.GiftData;
import com.torbedor.iReader.common.model.SearchData;
import com.torbedor.iReader.common.model.UserFeedBackData;
import com.torbedor.iReader.common.model.WelfareData;
import com.torbedor.iReader.ui.presenter.BasePresenter;

import java.util.ArrayList;

public class MultiShapeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DataChangeListener {
    /**
     * The single source for count, view type and binding; its subclass decides every row layout.
     */
    private FeedBackData data;
    private BasePresenter presenter;
    private Context context;

    public MultiShapeAdapter(Context context, BasePresenter presenter) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Row count comes from the data object itself. For grouped data it is presumably the sum
        // over its groups, which the bind loop below walks.
        return data == null ? 0 : data.getCount();
    }

    /**
     * The checks run in order and the first instanceof match wins. The numbers returned here must
     * match the cases in onCreateViewHolder, or rows fall back to the plain TextView holder.
     */
    @Override
    public int getItemViewType(int position) {
        if (data instanceof FeedBackDetailData) {
            return 10;
        } else if (data instanceof SearchData) {
            return 8;
        } else if (data instanceof FeedBackRecordData) {
            return 9;
        } else if (data instanceof UserFeedBackData) {
            return 11;
        } else if (data instanceof CashData) {
            return 12;
        } else if (data instanceof CouponData) {
            return 13;
        } else if (data instanceof WelfareData) {
            return 14;
        } else if (data instanceof GiftData) {
            // Gift rows differ per item. uiType 2 gives type 20 (GiftRecvHolder), 3 gives 21
            // (GiftLevelRebateHolder), and any other value gives 19 (GiftNoRecvHolder).
            int uiType = ((GiftData) data).getItem(position).uiType;
            switch (uiType) {
                case 2:
                    return 20;
                case 3:
                    return 21;
                default:
                    return 19;
            }
        } else if (data instanceof CashDetailData) {
            return 16;
        } else if (data instanceof CardExchangeData) {
            // The first card exchange row is a header (18); every later row is type 17.
            return position == 0 ? 18 : 17;
        }
        // Null or unlisted data gives type 0, which has no case below and so gets the TextView
        // holder.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseHolder) holder).setOnDataChangedListener(this);
        // index: group the position falls in; offset: position inside that group
        int sPosition = 0;
        int index = 0;
        int offset = 0;
        // Walks the groups, adding each group's count until the running total passes position.
        // Example: with group counts 3 and 2 and position 4, the first group gives 3 > 4, false,
        // so sPosition becomes 3 and index 1. The second gives 2 + 3 > 4, true, so the loop stops
        // with index 1 and offset 1. A null body leaves index 0 and offset equal to position.
        if (data instanceof FeedBackRecordData) {
            ArrayList<FeedBackRecordData.Content> body = ((FeedBackRecordData) data).body;
            if (body != null) {
                for (FeedBackRecordData.Content itemData : body) {
                    if (itemData.getCount() + sPosition > position) {
                        break;
                    }
                    sPosition += itemData.getCount();
                    index++;
                }
            }
            // For every other data type, index and offset stay 0 and holders get the raw position
            // instead.
            offset = position - sPosition;
        } else if (data instanceof FeedBackDetailData) {
            ArrayList<FeedBackDetailData.Message> body = ((FeedBackDetailData) data).body;
            if (body != null) {
                for (FeedBackDetailData.Message itemData : body) {
                    if (itemData.getCount() + sPosition > position) {
                        break;
                    }
                    sPosition += itemData.getCount();
                    index++;
                }
            }
            offset = position - sPosition;
        }
        // Each cast is valid because the holder type came from getItemViewType for the same data
        // object. A holder matching no branch, such as the TextView fallback, is left unbound.
        if (holder instanceof SearchRecordHolder) {
            ((SearchRecordHolder) holder).bindHolder((SearchData) data, index, position);
        } else if (holder instanceof FeedBackDetailHolder) {
            ((FeedBackDetailHolder) holder).bindHolder((FeedBackDetailData) data, index, offset, position);
        } else if (holder instanceof FeedBackRecordHolder) {
            ((FeedBackRecordHolder) holder).bindHolder((FeedBackRecordData) data, index, offset);
        } else if (holder instanceof FeedBackHolder) {
            ((FeedBackHolder) holder).bindHolder((UserFeedBackData) data, index, position);
        } else if (holder instanceof CashHolder) {
            ((CashHolder) holder).bindHolder((CashData) data, index, position);
        } else if (holder instanceof CouponHolder) {
            ((CouponHolder) holder).bindHolder((CouponData) data, index, position);
        } else if (holder instanceof WelfareHolder) {
            ((WelfareHolder) holder).bindHolder(((WelfareData) data), index, position);
        } else if (holder instanceof GiftNoRecvHolder) {
            ((GiftNoRecvHolder) holder).bindHolder((GiftData) data, index, position);
        } else if (holder instanceof GiftRecvHolder) {
            ((GiftRecvHolder) holder).bindHolder((GiftData) data, index, position);
        } else if (holder instanceof GiftLevelRebateHolder) {
            ((GiftLevelRebateHolder) holder).bindHolder((GiftData) data, index, position);
        } else if (holder instanceof CashDetailHolder) {
            ((CashDetailHolder) holder).bindHolder((CashDetailData) data, index, position);
        } else if (holder instanceof CardExchangeHeaderHolder) {
            ((CardExchangeHeaderHolder) holder).bindHolder((CardExchangeData) data, index, position);
        } else if (holder instanceof CardExchangeHolder) {
            ((CardExchangeHolder) holder).bindHolder((CardExchangeData) data, index, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inverse of getItemViewType; every holder here receives the same context and presenter.
        switch (viewType) {
            case 10:
                return new FeedBackDetailHolder(context, presenter);
            case 8:
                return new SearchRecordHolder(context, presenter);
            case 9:
                return new FeedBackRecordHolder(context, presenter);
            case 11:
                return new FeedBackHolder(context, presenter);
            case 12:
                return new CashHolder(context, presenter);
            case 13:
                return new CouponHolder(context, presenter);
            case 14:
                return new WelfareHolder(context, presenter);
            case 19:
                return new GiftNoRecvHolder(context, presenter);
            case 20:
                return new GiftRecvHolder(context, presenter);
            case 21:
                return new GiftLevelRebateHolder(context, presenter);
            case 16:
                return new CashDetailHolder(context, presenter);
            case 18:
                return new CardExchangeHeaderHolder(context, presenter);
            case 17:
                return new CardExchangeHolder(context, presenter);
        }
        // Fallback for view type 0 or any number not listed above.
        return new BaseHolder<>(new TextView(context));
    }

    @Override
    public void onDataChanged() {
        // Triggered by holders through the listener set in onBindViewHolder; it redraws every row,
        // not only the changed one.
        notifyDataSetChanged();
    }

    public void setData(FeedBackData data) {
        // Only stores the reference without notifying, so the item count and rows follow the new
        // data only after a later notify call, such as onDataChanged.
        this.data = data;
    }
}
