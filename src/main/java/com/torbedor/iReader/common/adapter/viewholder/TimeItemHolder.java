/*
 * Extends a history row with a header that shows a month or date above the first item of each time
 * group. The parent bind runs first. This holder then sets the header padding, shows the header
 * only for beans flagged as different, and picks its text according to dayOrMonth. Callers set
 * dayOrMonth with setDayOrMonth before binding.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.interfaces.StyleNameProvider;
import com.torbedor.iReader.common.model.entity.ReadMoneyBean;
import com.torbedor.iReader.common.util.CommonUtil;

public class TimeItemHolder extends HistoryItemHolder {

    private LinearLayout timeLayout;
    private TextView monthView;
    public LinearLayout root;
    private boolean dayOrMonth;

    public TimeItemHolder(View item) {
        super(item);
        root = item.findViewById(R.id.ll_root);
        monthView = item.findViewById(R.id.tv_month);
        timeLayout = item.findViewById(R.id.ll_time);
    }

    @Override
    public void bindHolder(StyleNameProvider data, int position, int differentType) {
        super.bindHolder(data, position, differentType);
        ReadMoneyBean.BodyBean.ListBean bean = (ReadMoneyBean.BodyBean.ListBean) data;
        // The first row gets 6 dp of top padding and every later row gets 24 dp, spacing groups
        // apart.
        if (position == 0) {
            timeLayout.setPadding(0, CommonUtil.dipToPixel(root.getContext(), 6), 0, 0);
        } else {
            timeLayout.setPadding(0, CommonUtil.dipToPixel(root.getContext(), 24), 0, 0);
        }
        if (bean.isDifferent()) {
            timeLayout.setVisibility(View.VISIBLE);
            String time = bean.getTime();
            if (time != null) {
                long timeStamp = 0L;
                // Only differentType 3 or 5 parses the time into a timestamp; any other type
                // leaves it at 0.
                if(3==differentType || 5==differentType){
                    timeStamp = CommonUtil.getTime(time);
                }
                // In dayOrMonth mode the raw time string is shown as is. Otherwise a zero
                // timestamp returns early, leaving whatever text monthView already had.
                if (dayOrMonth) {
                    monthView.setText(time);
                } else {
                    if (timeStamp == 0) return;
                    // The current month shows an empty header. Older times are reformatted only
                    // when the string is longer than 7 characters, as a 10-character "yyyy-mm-dd"
                    // is; shorter strings leave the previous text.
                    if (CommonUtil.isThisMonth(timeStamp)) {
                        monthView.setText("");
                    } else {
                        //如果发现字符串是 yyyy-mm-dd
                        if (time.length() > 7) {
                            monthView.setText(CommonUtil.formatDateTime(time));
                        }
                    }
                }
            }
        } else {
            timeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Applies from the next bindHolder call; rows already bound are not redrawn.
     */
    public void setDayOrMonth(boolean dayOrMonth) {
        this.dayOrMonth = dayOrMonth;
    }
}
