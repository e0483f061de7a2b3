/*
 * Drives one RecyclerView from a single FeedBackData object, whose runtime subclass decides which
 * holder draws every row. getItemViewType turns that subclass, and for GiftData each item's uiType
 * or for CardExchangeData the row position, into a number; onCreateViewHolder turns that number
 * into a holder built with the shared context and presenter. onBindViewHolder registers the
 * adapter as each holder's data-change listener, works out group and item offsets for the two
 * grouped data types, then casts the data back and hands it to the matching holder. Any holder
 * that reports a change makes the whole list redraw.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.common.adapter.viewholder.CashHolder;
import com.torbedor.iReader.common.adapter.viewholder.BaseHolder;
import com.torbedor.iReader.common.adapter.viewholder.CardExchangeHolder;
import com.torbedor.iReader.common.adapter.viewholder.CashDetailHolder;
import com.torbedor.iReader.common.adapter.viewholder.CouponHolder;
import com.torbedor.iReader.common.adapter.viewholder.FeedBackDetailHolder;
import com.torbedor.iReader.common.adapter.viewholder.FeedBackHolder;
import com.torbedor.iReader.common.adapter.viewholder.FeedBackRecordHolder;
import com.torbedor.iReader.common.adapter.viewholder.FirstCardExchangeHolder;
import com.torbedor.iReader.common.adapter.viewholder.GiftLevelRebateHolder;
import com.torbedor.iReader.common.adapter.viewholder.GiftNoRecvHolder;
import com.torbedor.iReader.common.adapter.viewholder.GiftRecvdHolder;
import com.torbedor.iReader.common.adapter.viewholder.SearchDataHolder;
import com.torbedor.iReader.common.adapter.viewholder.WelfareHolder;
import com.torbedor.iReader.common.callback.DataChangeListener;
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

public final class FeedBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DataChangeListener {
    /**
     * Passed unchanged to every holder built in onCreateViewHolder.
     */
    private Context          context;
    private BasePresenter    presenter;
    /**
     * Null until setData is called, and getItemCount reports 0 rows while it stays null.
     */
    private FeedBackData     data;
    public FeedBackAdapter(Context context, BasePresenter presenter) {
        this.presenter = presenter;
        this.context = context;
    }
    /**
     * Only stores the reference; the list is not refreshed here, so the caller still has to notify
     * the adapter after swapping data.
     */
    public final void setData(FeedBackData data) {
        this.data = data;
    }
    @Override
    public int getItemViewType(int position) {
        // Stays 0 when the data matches none of the classes below, and 0 falls to the default
        // branch of onCreateViewHolder, which shows a plain TextView.
        int type = 0;
        if (data instanceof FeedBackDetailData) {
            type = 10;
        } else if (data instanceof SearchData) {
            type = 8;
        } else if (data instanceof FeedBackRecordData) {
            type = 9;
        } else if (data instanceof UserFeedBackData) {
            type = 11;
        } else if (data instanceof CashData) {
            type = 12;
        } else if (data instanceof CouponData) {
            type = 13;
        } else if (data instanceof WelfareData) {
            type = 14;
        } else if (data instanceof GiftData) {
            // Gift rows can mix layouts, so the type comes from each item: uiType 1 gives 19, 2
            // gives 20, 3 gives 21, and any other value is drawn like 1.
            GiftData giftData = (GiftData) this.data;
            switch (giftData.getItem(position).uiType) {
                case 1:
                    type = 19;
                    break;
                case 2:
                    type = 20;
                    break;
                case 3:
                    type = 21;
                    break;
                default:
                    type = 19;
                    break;
            }
        } else if (data instanceof CashDetailData) {
            type = 16;
        } else if (data instanceof CardExchangeData) {
            // The first row of a card exchange list gets its own layout (18), and every later row
            // shares type 17.
            if (position == 0) {
                type = 18;
            } else {
                type = 17;
            }
        }
        return type;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseHolder vh;
        // Each case must match a number returned by getItemViewType; a type with no case here is
        // drawn by the default TextView holder and is not bound in onBindViewHolder.
        switch (viewType) {
            case 12:
                vh = new CashHolder(context, presenter);
                break;
            case 13:
                vh = new CouponHolder(context, presenter);
                break;
            case 14:
                vh = new WelfareHolder(context, presenter);
                break;
            case 9:
                vh = new FeedBackRecordHolder(context, presenter);
                break;
            case 11:
                vh = new FeedBackHolder(context, presenter);
                break;
            case 8:
                vh = new SearchDataHolder(context, presenter);
                break;
            case 10:
                vh = new FeedBackDetailHolder(context, presenter);
                break;
            case 19:
                vh = new GiftNoRecvHolder(context, presenter);
                break;
            case 20:
                vh = new GiftRecvdHolder(context, presenter);
                break;
            case 16:
                vh = new CashDetailHolder(context, presenter);
                break;
            case 17:
                vh = new CardExchangeHolder(context, presenter);
                break;
            case 18:
                vh = new FirstCardExchangeHolder(context, presenter);
                break;
            case 21:
                vh = new GiftLevelRebateHolder(context, presenter);
                break;
            default:
                TextView v = new TextView(context);
                vh = new BaseHolder(v);
                break;
        }
        return vh;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseHolder) holder).setOnDataChangedListener(this);
        // find the group that holds this position and the offset within that group
        int groupIndex = 0, itemIndex = 0;
        // Groups sit back to back in the flat list, so counts are summed until the group
        // containing position is reached. With group counts 2 and 3 and position 3: 0+2 > 3 fails,
        // so count becomes 2 and groupIndex 1; then 2+3 > 3 stops the loop, giving itemIndex 3-2 =
        // 1.
        if (data instanceof FeedBackRecordData) {
            ArrayList<FeedBackRecordData.Content> contents = ((FeedBackRecordData) data).body;
            int count = 0;
            if (contents != null) {
                for (FeedBackRecordData.Content content : contents) {
                    // A position past the last group leaves groupIndex equal to the number of
                    // groups and itemIndex equal to position minus the total count.
                    if (count + content.getCount() > position) {
                        break;
                    }
                    count += content.getCount();
                    groupIndex++;
                }
            }
            itemIndex = position - count;
        } else if (data instanceof FeedBackDetailData) {
            ArrayList<FeedBackDetailData.Message> messages = ((FeedBackDetailData) data).body;
            int count = 0;
            if (messages != null) {
                for (FeedBackDetailData.Message message : messages) {
                    if (count + message.getCount() > position) {
                        break;
                    }
                    count += message.getCount();
                    groupIndex++;
                }
            }
            itemIndex = position - count;
        }
        // The cast on each branch relies on getItemViewType having chosen the holder from the same
        // data class; for data types other than the two grouped ones, groupIndex is still 0 and
        // most holders get the raw position instead of itemIndex.
        if (holder instanceof SearchDataHolder) {
            ((SearchDataHolder) holder).bindHolder(((SearchData) data), groupIndex, position);
        } else if (holder instanceof FeedBackDetailHolder) {
            ((FeedBackDetailHolder) holder).bindHolder(((FeedBackDetailData) data), groupIndex, itemIndex, position);
        } else if (holder instanceof FeedBackRecordHolder) {
            ((FeedBackRecordHolder) holder).bindHolder(((FeedBackRecordData) data), groupIndex, itemIndex);
        } else if (holder instanceof FeedBackHolder) {
            ((FeedBackHolder) holder).bindHolder(((UserFeedBackData) data), groupIndex, position);
        } else if (holder instanceof CashHolder) {
            ((CashHolder) holder).bindHolder(((CashData)data),groupIndex,position);
        }else if(holder instanceof CouponHolder) {
            ((CouponHolder) holder).bindHolder(((CouponData) data), groupIndex, position);
        }else if(holder instanceof WelfareHolder){
            ((WelfareHolder) holder).bindHolder(((WelfareData) data), groupIndex, position);
        } else if (holder instanceof GiftNoRecvHolder) {
            ((GiftNoRecvHolder) holder).bindHolder(((GiftData) data), groupIndex, position);
        } else if (holder instanceof GiftRecvdHolder) {
            ((GiftRecvdHolder) holder).bindHolder(((GiftData) data), groupIndex, position);
        } else if (holder instanceof GiftLevelRebateHolder) {
            ((GiftLevelRebateHolder) holder).bindHolder(((GiftData) data), groupIndex, position);
        }else if (holder instanceof CashDetailHolder) {
            ((CashDetailHolder) holder).bindHolder(((CashDetailData)data),groupIndex,position);
        }else if (holder instanceof FirstCardExchangeHolder) {
            ((FirstCardExchangeHolder) holder).bindHolder((CardExchangeData)data,groupIndex,position);
        }else if (holder instanceof CardExchangeHolder) {
            ((CardExchangeHolder) holder).bindHolder((CardExchangeData)data,groupIndex,position);
        }
    }
    @Override
    public int getItemCount() {
        // Row count comes from the data object itself, so it must agree with the offsets computed
        // in onBindViewHolder.
        return data == null ? 0 : data.getCount();
    }
    @Override
    public void onDataChanged() {
        // Called by any bound holder, since onBindViewHolder registers this adapter on each one;
        // it redraws every row, not only the changed one.
        notifyDataSetChanged();
    }
}
