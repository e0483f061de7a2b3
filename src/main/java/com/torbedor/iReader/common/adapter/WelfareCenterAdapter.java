/*
 * Builds the welfare centre list from StyleNameProvider items. The view type comes from each
 * item's style name, and binding casts the item to the class that holder expects. Both cards style
 * their button through setButton and hand actions to the presenter with StringCallbacks. After a
 * check-in the card updates its own bean and button, while a received reward opens a dialog. The
 * reading card implements ResumableViewHolder, so the page can ask it to reload when it comes
 * back.
 */
package com.torbedor.iReader.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.adapter.viewholder.ResumableViewHolder;
import com.torbedor.iReader.common.interfaces.StringCallback;
import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.common.model.CheckInInfo;
import com.torbedor.iReader.common.model.ReadInfo;
import com.torbedor.iReader.common.model.WelfareCenterBean;
import com.torbedor.iReader.common.presenter.WelfareCenterPresenter;
import com.torbedor.iReader.common.util.ResourceUtil2;
import com.torbedor.iReader.common.view.WelfareCheckInLayout;
import com.torbedor.iReader.common.view.WelfareReadReceiveLayout;
import com.torbedor.iReader.common.view.WelfareReceiveDialogLayout;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.widget.dialog.ZYDialog;

import java.util.List;

/**
 * The welfare centre's sections, one row each, chosen by their style name: the check-in card and
 * the reading-reward card.
 */
public class WelfareCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private static final int TYPE_OTHER = 0;
    private static final int TYPE_CHECK_IN = 1;
    private static final int TYPE_READ_RECEIVE = 2;

    private final Context mContext;
    private final WelfareCenterPresenter mPresenter;
    /**
     * Null until setData is called; getItemCount counts that as an empty list.
     */
    private List<StyleNameProvider> mData;

    public WelfareCenterAdapter(Context context, WelfareCenterPresenter presenter)
    {
        mContext = context;
        mPresenter = presenter;
    }

    public void setData(List<StyleNameProvider> data)
    {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // An unknown or null style gives TYPE_OTHER.
        String style = mData.get(position).getStyleName();
        if ("welfare_check_in".equals(style))
        {
            return TYPE_CHECK_IN;
        }
        if ("welfare_read_receive".equals(style))
        {
            return TYPE_READ_RECEIVE;
        }
        return TYPE_OTHER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        if (viewType == TYPE_CHECK_IN)
        {
            return new CheckInHolder(new WelfareCheckInLayout(mContext));
        }
        if (viewType == TYPE_READ_RECEIVE)
        {
            return new ReadReceiveHolder(new WelfareReadReceiveLayout(mContext));
        }
        // A section of a style this version does not know takes no room.
        return new RecyclerView.ViewHolder(new View(mContext))
        {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // The casts rely on pairing: a "welfare_check_in" item must be a WelfareCheckInInfo and a
        // "welfare_read_receive" item a ReadInfo, or the cast throws ClassCastException; an
        // unknown row binds nothing.
        if (holder instanceof CheckInHolder)
        {
            ((CheckInHolder) holder).bind((WelfareCenterBean.WelfareCheckInInfo) mData.get(position));
        }
        else if (holder instanceof ReadReceiveHolder)
        {
            ((ReadReceiveHolder) holder).bind((ReadInfo) mData.get(position));
        }
    }

    /**
     * Sets the look only: white centred text on a rounded background, in one colour when enabled
     * and another when not. Clickability is left to the caller's listener.
     */
    private static void setButton(TextView button, String text, boolean enabled)
    {
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundDrawable(ResourceUtil2.getShapeRoundBg(0, 0, ResourceUtil2.getDimen(R.dimen.dp_20),
                enabled ? Color.parseColor("#F08C4A") : Color.parseColor("#D9C6B8")));
    }

    /**
     * The week's day cells and the check-in button; today is the cell marked current.
     */
    private class CheckInHolder extends RecyclerView.ViewHolder
    {
        private final WelfareCheckInLayout mLayout;

        CheckInHolder(WelfareCheckInLayout layout)
        {
            super(layout);
            mLayout = layout;
        }

        void bind(final WelfareCenterBean.WelfareCheckInInfo info)
        {
            mLayout.mTitleView.setText(info.title);
            mLayout.mSubTitle.setText(info.subTitle);
            // Day cells are added anew on every bind, so the old ones must be removed first or a
            // recycled row would stack two weeks.
            mLayout.mContentLayout.removeAllViews();
            CheckInInfo today = null;
            if (info.mCheckInInfos != null)
            {
                for (int i = 0; i < info.mCheckInInfos.size(); i++)
                {
                    // getDayView may give null; such a day adds no cell but can still be today.
                    View day = mLayout.getDayView(info.mCheckInInfos.get(i), i);
                    if (day != null)
                    {
                        mLayout.mContentLayout.addView(day);
                    }
                    // If several days are marked current, the last one wins.
                    if (info.mCheckInInfos.get(i).current == 1)
                    {
                        today = info.mCheckInInfos.get(i);
                    }
                }
            }
            final CheckInInfo current = today;
            // With no current day, or today already done (status 1), the button is disabled and
            // its listener cleared, so a recycled row keeps no earlier click.
            if (current == null || current.status == 1)
            {
                setButton(mLayout.mCheckInView, "已签到", false);
                mLayout.mCheckInView.setOnClickListener(null);
                return;
            }
            setButton(mLayout.mCheckInView, "立即签到", true);
            mLayout.mCheckInView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A quick repeat tap is dropped, so one press sends one request.
                    if (PluginRely.inQuickClick())
                    {
                        return;
                    }
                    mPresenter.checkIn(new StringCallback()
                    {
                        @Override
                        public void onSuccess(String json)
                        {
                            // The bean itself is marked done, so a later rebind without new data
                            // still shows the card as checked in.
                            current.status = 1;
                            mLayout.checkInSuccess();
                            setButton(mLayout.mCheckInView, "已签到", false);
                            mLayout.mCheckInView.setOnClickListener(null);
                            PluginRely.showToast("签到成功");
                        }

                        @Override
                        public void onFail(String msg)
                        {
                            // The server's message is shown when there is one, else a default.
                            PluginRely.showToast(TextUtils.isEmpty(msg) ? "签到失败" : msg);
                        }
                    });
                }
            });
        }
    }

    /**
     * Today's reading time against the time the reward needs, and the button the server names:
     * to go reading (status 0), to receive the reward (1), or received (2). The reading time may
     * have grown when the page comes back, so it is loaded again then.
     */
    private class ReadReceiveHolder extends RecyclerView.ViewHolder implements ResumableViewHolder
    {
        private final WelfareReadReceiveLayout mLayout;

        ReadReceiveHolder(WelfareReadReceiveLayout layout)
        {
            super(layout);
            mLayout = layout;
        }

        void bind(final ReadInfo info)
        {
            mLayout.mTitleView.setText(info.title);
            mLayout.mSubTitle.setText(info.subTitle);
            mLayout.mDescView.setText(info.desc);
            // The ratio is capped at 1 and is 0 when reRead is 0 or less, so there is no division
            // by zero. E.g. 45 of 30 minutes gives 1, a full wave.
            mLayout.mWaveView.setWaterLevelRatio(info.reRead > 0 ? Math.min(1f, info.readInterval / info.reRead) : 0);
            // The reading time is cast to int, dropping any fraction before it is shown against
            // reRead.
            mLayout.mProgressDesc.setText((int) info.readInterval + "/" + info.reRead + "分钟");
            // With no button text from the server, the card shows no button at all.
            if (TextUtils.isEmpty(info.btnShow))
            {
                mLayout.mReceiveView.setVisibility(View.GONE);
                return;
            }
            mLayout.mReceiveView.setVisibility(View.VISIBLE);
            mLayout.mReceiveView.setPadding(ResourceUtil2.getDimen(R.dimen.dp_48), ResourceUtil2.getDimen(R.dimen.dp_8),
                    ResourceUtil2.getDimen(R.dimen.dp_48), ResourceUtil2.getDimen(R.dimen.dp_8));
            // Only status 2 gets the disabled look; 0 and 1 stay enabled.
            setButton(mLayout.mReceiveView, info.btnShow, info.status != 2);
            if (info.status == 2)
            {
                mLayout.mReceiveView.setOnClickListener(null);
                return;
            }
            mLayout.mReceiveView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (PluginRely.inQuickClick())
                    {
                        return;
                    }
                    // Status 0 sends the user to read; any other status that reaches here, such as
                    // 1, asks for the reward.
                    if (info.status == 0)
                    {
                        mPresenter.goRead();
                        return;
                    }
                    mPresenter.receive(new StringCallback()
                    {
                        @Override
                        public void onSuccess(String json)
                        {
                            // The reward's title is read from the "title" field of the reply's
                            // JSON object.
                            showReceiveDialog(JSON.parseObject(json).getString("title"));
                        }

                        @Override
                        public void onFail(String msg)
                        {
                            PluginRely.showToast(TextUtils.isEmpty(msg) ? "领取失败" : msg);
                        }
                    });
                }
            });
        }

        @Override
        public void onResume()
        {
            // The presenter loads the page again; this row changes only once the new data is
            // bound.
            mPresenter.refesh();
        }

        /**
         * The reward received: its title, "done", and sharing when the page has something to share.
         */
        private void showReceiveDialog(String title)
        {
            WelfareReceiveDialogLayout content = new WelfareReceiveDialogLayout(itemView.getContext());
            content.mTitleView.setText(title);
            final ZYDialog dialog = ZYDialog.newDialog(itemView.getContext())
                    .setBackgroundResource(R.color.transparent)
                    .setGravity(Gravity.CENTER)
                    .setContent(content)
                    .create();
            // Close and complete share this one listener, and both just dismiss the dialog.
            View.OnClickListener dismiss = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dialog.dismiss();
                }
            };
            content.mCloseView.setOnClickListener(dismiss);
            content.mCompleteView.setOnClickListener(dismiss);
            // pageData is read when the dialog opens, so it shows the share info the page holds at
            // that time.
            WelfareCenterBean page = mPresenter.pageData;
            if (page != null && page.shareInfo != null && !TextUtils.isEmpty(page.shareInfo.title))
            {
                content.mShareView.setText(page.shareInfo.title);
                content.mShareView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dialog.dismiss();
                        mPresenter.share();
                    }
                });
            }
            else
            {
                content.mShareView.setVisibility(View.GONE);
            }
            // Sharing dismisses the dialog before calling the presenter, so the dialog is gone
            // when sharing starts.
            dialog.show();
        }
    }
}
