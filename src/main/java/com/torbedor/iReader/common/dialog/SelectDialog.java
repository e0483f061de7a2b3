/*
 * Shows a dialog with a title and confirm and cancel buttons, and reports which button was tapped
 * through SelectDialogListener. Texts given to setData are stored in fields and pushed into the
 * views once they exist, so setData may be called before or after onCreate. Confirm reports 1 and
 * cancel reports 0; with no listener set, a tap does nothing.
 */
package com.torbedor.iReader.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torbedor.iReader.common.R;
import com.torbedor.iReader.ui.window.BaseDialog;

/**
 * 只有标题 确定 取消
 */
public final class SelectDialog extends BaseDialog implements View.OnClickListener {

    public interface SelectDialogListener {
        /**
         * on selected dialog click
         *
         * @param index 点击的是确定还是取消
         */
        void onSelectDialogClick(int index);
    }

    /**
     * Held separately from the views so texts set before onCreate are not lost.
     */
    private String title;
    private String confirmText;
    private String cancelText;
    private TextView titleView;
    private TextView confirmView;
    private TextView cancelView;
    private SelectDialogListener listener;

    public SelectDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple_txt_select);

        titleView = (TextView) findViewById(R.id.tv_dialog_title);
        confirmView = (TextView) findViewById(R.id.tv_dialog_confirm);
        cancelView = (TextView) findViewById(R.id.tv_dialog_cancel);

        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        titleView.setText(title);
        confirmView.setText(confirmText);
        cancelView.setText(cancelText);

        // Applies whatever setData stored before the dialog was created.
        refreshTexts();
    }

    public void setData(String title, String confirmText, String cancelText) {
        this.title = title;
        this.confirmText = confirmText;
        this.cancelText = cancelText;

        // Before onCreate the views are still null, so refreshTexts skips them and onCreate
        // applies the texts later.
        refreshTexts();
    }

    private void refreshTexts() {
        if (titleView != null) titleView.setText(title);
        if (confirmView != null) confirmView.setText(confirmText);
        if (cancelView != null) cancelView.setText(cancelText);
    }

    public void setDialogClickListener(SelectDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Compares the clicked view with the two button views; the dialog is not dismissed here, so
     * closing it is left to the listener.
     */
    @Override
    public void onClick(View view) {
        if (view == confirmView && listener != null) {
            listener.onSelectDialogClick(1);
        } else if (view == cancelView && listener != null) {
            listener.onSelectDialogClick(0);
        }

    }

}
