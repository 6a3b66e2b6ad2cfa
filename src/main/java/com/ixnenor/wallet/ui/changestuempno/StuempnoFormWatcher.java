/*
 * Enables the next button on the new-student-number form only when both the name and the new
 * number fields hold text after trimming, writing the trimmed values into the activity's fields
 * that the later server check and comparison use.
 */
package com.ixnenor.wallet.ui.changestuempno;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class StuempnoFormWatcher implements TextWatcher {
    final VerifyNewStuempnoActivity activity;

    StuempnoFormWatcher(final VerifyNewStuempnoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(final Editable s) {
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start,
                                  final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start,
                              final int before, final int count) {
        // Both fields are reread on every change to either one, since the same watcher is attached
        // to both inputs.
        activity.name = activity.et_name.getText().toString().trim();
        activity.new_stuempno = activity.et_new_stuempno.getText().toString().trim();

        // E.g. a name of "  " trims to empty, so the button stays disabled even though that field
        // is not blank.
        if (!TextUtils.isEmpty(activity.name)
                && !TextUtils.isEmpty(activity.new_stuempno)) {
            activity.btn_next.setEnabled(true);
        } else {
            activity.btn_next.setEnabled(false);
        }
    }
}
