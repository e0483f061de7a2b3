/*
 * Maps an item's style name to the integer view type an adapter can switch on, and returns -1 for
 * any name it does not recognize.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.text.TextUtils;

import com.torbedor.iReader.common.interfaces.StyleNameProvider;

public class ViewTypeResolver {

    public static int getViewType(final StyleNameProvider item){
        String styleName = item.getStyleName();
        // A null or empty name skips the switch, which would throw on a null string, and falls
        // through to -1. Matching is exact and case-sensitive.
        if (!TextUtils.isEmpty(styleName)){
            switch (styleName){
                case "note":return 0;
                case "comment": return 1;
                case "topic": return 2;
                case "topic_topic": return 3;
                case "topic_reply": return 4;
                case "topic_collect": return 5;
                case "note_detail": return 6;
                case "main_type": return 22;
                case "second_type": return 23;
                case "third_type": return 24;
            }
        }

        return -1;
    }
}
