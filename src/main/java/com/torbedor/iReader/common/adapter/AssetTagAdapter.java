/*
 * Adapts a list of AssetTag entries into single-line, centered TextView chips for an AdapterView,
 * styling each chip by its selected flag. getView builds a chip only when no recycled view is
 * offered and keeps it in a TagHolder stored as the view's tag; every call then rewrites text,
 * color and background, so recycled chips never keep a previous entry's look. setData only swaps
 * the list reference, so the owning view shows the new entries once the adapter is notified
 * through the usual BaseAdapter calls.
 */
package com.torbedor.iReader.common.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.CommonUtil;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;

public class AssetTagAdapter extends BaseAdapter {

    /**
     * May be null; getCount reports 0 then, while getItem and getView index it directly and expect
     * it to be set.
     */
    private ArrayList<AssetTag> items;

    public AssetTagAdapter(ArrayList<AssetTag> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagHolder holder;
        if (convertView == null) {
            TextView tag = new TextView(PluginRely.getAppContext());
            tag.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            tag.setText("我的资产");
            tag.setGravity(Gravity.CENTER);
            tag.setMaxLines(1);
            tag.setEllipsize(TextUtils.TruncateAt.END);
            // The 6dp vertical padding is converted to pixels for the current screen density and
            // set on top and bottom only.
            int dp6 = CommonUtil.dipToPixel(PluginRely.getAppContext(), 6);
            tag.setPadding(0, dp6, 0, dp6);
            holder = new TagHolder();
            holder.label = tag;
            convertView = tag;
            convertView.setTag(holder);
        } else {
            holder = (TagHolder) convertView.getTag();
        }
        // Text, color and background are reapplied on each call because a recycled chip still
        // carries whatever the last entry set.
        holder.label.setText(items.get(position).text);
        if (items.get(position).selected) {
            holder.label.setTextColor(PluginRely.getColor(R.color.colorAccent));
            holder.label.setBackgroundDrawable(CommonUtil.getShapeRoundBg(2, PluginRely.getColor(R.color.colorAccent), CommonUtil.dipToPixel(PluginRely.getAppContext(), 33), 0));
        } else {
            holder.label.setTextColor(PluginRely.getColor(R.color.item_h1_text_color));
            holder.label.setBackgroundDrawable(CommonUtil.getShapeRoundBg(0, Color.parseColor("#f5f5f5"), CommonUtil.dipToPixel(PluginRely.getAppContext(), 33), Color.parseColor("#FFF5F5F5")));
        }
        return convertView;
    }

    public void setData(ArrayList<AssetTag> items) {
        this.items = items;
    }

    /**
     * Plain data per chip; text is shown as is and selected picks the accent style over the
     * neutral one.
     */
    public static final class AssetTag {

        public String text;

        public boolean selected;
    }

    public class TagHolder {
        public TextView label;
    }
}
