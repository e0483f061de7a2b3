/*
 * Declares two callbacks, each taking the View it concerns, for selecting and unselecting an area.
 */
package com.torbedor.iReader.common.interfaces;

import android.view.View;

public interface AreaSelectionListener {
    void onClickSelectArea(View view);

    void onClickUnSelectArea(View view);
}
