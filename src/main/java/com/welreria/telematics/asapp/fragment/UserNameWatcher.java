/*
 * Filters the user-name field as text is typed. Each inserted span is checked on its own against a
 * character pattern. A span that fails is cut back out, the cursor is put back where the insertion
 * began, and a warning toast is shown.
 */
package com.welreria.telematics.asapp.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.util.AppUtils;
import com.welreria.telematics.asapp.util.LogUtil;

class UserNameWatcher implements TextWatcher {

    final LoginFragment owner;

    UserNameWatcher(LoginFragment fragment) {

        owner = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Pure deletions have count 0 and are never checked.
        if (count > 0) {
            CharSequence insertText = s.subSequence(start, start + count);
            // only letters, digits and underscores are allowed in the user name
            if (!AppUtils.matchesPattern("[A-Za-z\\d_]+$", insertText.toString())) {
                // Typing "c!" at position 2 of "ab" gives "abc!"; removing the span 2 to 4
                // restores "ab" with the cursor at 2.
                StringBuffer editable = new StringBuffer(s);
                editable.delete(start, start + count);
                // setText fires this watcher again for the whole remaining text, which passes if
                // it was valid before and is skipped when it is empty.
                owner.userNameInput.setText(editable.toString());
                owner.userNameInput.setSelection(start);
                LogUtil.showShortToast(owner.getActivity(), owner.activity.getString(R.string.warningInputUserLimit));
            }
        }

    }

}
