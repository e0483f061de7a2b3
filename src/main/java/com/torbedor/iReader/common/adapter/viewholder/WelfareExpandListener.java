/*
 * Stores each expand change of a welfare item's text on that item.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import com.torbedor.iReader.common.model.WelfareData;
import com.torbedor.iReader.common.widiget.ExpandTextView;

final class WelfareExpandListener implements ExpandTextView.OnExpandStatusListener {
    private WelfareData.Item item;

    WelfareExpandListener(WelfareHolder holder,WelfareData.Item item) {
        this.item = item;
    }

    @Override
    public final void OnStatusChanged(boolean isExpand) {
        item.setExpand(isExpand);
    }
}
