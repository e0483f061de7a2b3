/*
 * Keeps the feedback form state in step with what the user types. After each edit it copies the
 * content and phone fields into the holder's hint and extra, using an empty string when a field is
 * blank. It mirrors both values into the UserFeedBackData, and it enables or disables the submit
 * button from canSubmit.
 */
package com.torbedor.iReader.common.adapter.viewholder;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.torbedor.iReader.common.model.UserFeedBackData;
import com.torbedor.iReader.common.view.FeedBackLayout;

final class FeedBackTextWatcher implements TextWatcher {
    private FeedBackHolder    holder;
    private FeedBackLayout    layout;
    private UserFeedBackData  data;

    FeedBackTextWatcher(FeedBackHolder holder, FeedBackLayout layout, UserFeedBackData data) {
        this.holder = holder;
        this.layout = layout;
        this.data   = data;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable editable) {
        holder.hint = TextUtils.isEmpty(layout.mEditContent.getText()) ? "" : layout.mEditContent.getText().toString();
        holder.extra = TextUtils.isEmpty(layout.mEditPhone.getText()) ? "" : layout.mEditPhone.getText().toString();

        // Only code 0 disables the button. Error codes such as 2, 3 and 4 leave it enabled, so a
        // tap reaches FeedBackSubmitListener, which shows the matching toast.
        layout.mTvSubmit.setEnabled(data.canSubmit(holder.extra, holder.hint) != 0
                ? true : false);
        data.content  = holder.hint;
        data.phoneNum = holder.extra;
    }

}
