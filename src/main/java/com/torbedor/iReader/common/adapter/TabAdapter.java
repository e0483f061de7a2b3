/*
 * Fills an AdapterView with tab labels made as TextViews in code, one per TabItem, styled by its
 * selected flag. getView reuses a passed-in view through the TabViewHolder stored in its tag and
 * restyles it on every call. The nested TabViewHolder also carries a static helper that builds an
 * EventMapData click event from page and block fields and sends it through PluginRely.
 */
package com.torbedor.iReader.common.adapter;

import android.graphics.Color;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torbedor.iReader.common.model.EventMapData;
import com.torbedor.iReader.common.R;
import com.torbedor.iReader.common.util.AppUtil;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;

public final class TabAdapter extends BaseAdapter {
    /**
     * May be null; getCount then reports 0 rows.
     */
    private ArrayList<TabItem> items;
    
    public TabAdapter(ArrayList<TabItem> items) {
        this.items = items;
    }
    
    /**
     * Only replaces the list; the caller has to notify the adapter for the tabs to redraw.
     */
    public void setData(ArrayList<TabItem> items){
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
        // Every row reports id 0.
        return 0;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TabViewHolder holder;
        // A new label is built only when there is no view to reuse; a reused view already carries
        // its holder in its tag.
        if (convertView == null) {
            TextView label = new TextView(PluginRely.getAppContext());
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            // This initial text is replaced by the item's text further down on every call.
            label.setText("我的资产");
            label.setGravity(Gravity.CENTER);
            label.setMaxLines(1);
            label.setEllipsize(TextUtils.TruncateAt.END);
            int padding = AppUtil.dipToPixel(PluginRely.getAppContext(), 6);
            label.setPadding(0, padding, 0, padding);
            
            holder = new TabViewHolder();
            holder.label = label;
            convertView = holder.label;
            convertView.setTag(holder);
        } else {
            holder = (TabViewHolder) convertView.getTag();
        }
        
        // Text and both styles are set each time, because a reused view may still show another
        // tab's state.
        holder.label.setText(items.get(position).text);
        
        // Selected tabs get accent-coloured text and a background drawn with the accent colour;
        // other tabs get the default text colour and a grey background.
        if (items.get(position).selected) {
            holder.label.setTextColor(PluginRely.getColor(R.color.colorAccent));
            holder.label.setBackgroundDrawable(AppUtil.getShapeRoundBg(2, PluginRely.getColor(R.color.colorAccent), AppUtil.dipToPixel(PluginRely.getAppContext(), 33), 0));
        } else {
            holder.label.setTextColor(PluginRely.getColor(R.color.item_h1_text_color));
            holder.label.setBackgroundDrawable(AppUtil.getShapeRoundBg(0, Color.parseColor("#f5f5f5"), AppUtil.dipToPixel(PluginRely.getAppContext(), 33), Color.parseColor("#FFF5F5F5")));
        }
        return convertView;
    }
    
    public class TabViewHolder {
        public TextView label;

        /**
         * Copies each argument into the event only when it is non-empty, so empty or null values
         * leave those fields unset. block_id is only checked for null, so an empty block_id is
         * still copied. A non-empty type is sent in the ext map under the key "type".
         */
        public static void eventFeedBackClick(String page_type, String cli_res_type, String cli_res_name, String cli_res_id, String block_type, String block_name, String block_id, String type) {
            EventMapData data = new EventMapData();
            data.page_type = page_type;
            if (!TextUtils.isEmpty(cli_res_type)) {
                data.cli_res_type = cli_res_type;
            }
            if (!TextUtils.isEmpty(cli_res_name)) {
                data.cli_res_name = cli_res_name;
            }
            if (!TextUtils.isEmpty(cli_res_id)) {
                data.cli_res_id = cli_res_id;
            }
            if (!TextUtils.isEmpty(block_type)) {
                data.block_type = block_type;
            }
            if (!TextUtils.isEmpty(block_name)) {
                data.block_name = block_name;
            }
            if (block_id != null) {
                data.block_id = block_id;
            }
            if (!TextUtils.isEmpty(type)) {
                ArrayMap<String,String> arrayMap = new ArrayMap<>();
                arrayMap.put("type", type);
                data.ext = arrayMap;
            }
            PluginRely.clickEvent(data);
        }
    }
    /**
     * One tab as the adapter draws it: its label text and whether it is shown as selected.
     */
    public static final class TabItem {
        public boolean selected;
        public String  text;
    }
}
