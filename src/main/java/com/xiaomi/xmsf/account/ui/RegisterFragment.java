/*
 * Builds the first registration form and sends the keyboard's "next" action down one of two paths.
 * The entry is read, trimmed and checked for emptiness; the radio group then picks the e-mail path
 * (ShowEmailRegisterTask) or the phone path (an AccountHost page). Both listeners hold this
 * fragment and call back into it.
 */
package com.xiaomi.xmsf.account.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.forfun.ericxiang.R;

/**
 * First registration page: phone or e-mail, then the number or address; "next" opens the
 * AccountHost page for it.
 */
public class RegisterFragment extends AccountBaseFragment {
    View inputPanel;
    EditText inputField;
    private RadioGroup typeGroup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.micloud_register, container, false);
        typeGroup = (RadioGroup) v.findViewById(R.id.reg_type);
        inputPanel = v.findViewById(R.id.input_panel);
        inputField = (EditText) v.findViewById(R.id.input_field);
        typeGroup.setOnCheckedChangeListener(new RegisterCheckedChangeListener(this));
        // The editor listener calls onEditorNext only for IME_ACTION_NEXT, so the done or enter
        // actions never submit this page.
        inputField.setOnEditorActionListener(new RegisterEditorNextListener(this));
        return v;
    }

    void onEditorNext() {
        // Trimmed first, so an entry of only spaces counts as empty and the page stays as it is,
        // with no error shown.
        String input = inputField.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            return;
        }
        // Any other checked id, including -1 when nothing is checked, takes the phone path.
        if (typeGroup.getCheckedRadioButtonId() == R.id.reg_by_email) {
            new ShowEmailRegisterTask(this, input).run();
        } else {
            AccountHost host = new AccountHost();
            // Must be set before the page is shown: AccountHost reads the tag in onCreateView and
            // submit, and reads the number under the "phone" key.
            host.setPageTag("reg_phone");
            Bundle args = new Bundle();
            args.putString("phone", input);
            host.setArguments(args);
            // false keeps this form on the back stack, so back returns to it.
            showFragment(host, false);
        }
    }
}
