/*
 * Stand-in for android.support.v4.widget.SearchView, a search field of the vendor's support library
 * that no public support-v4 release carries. Only the members the app calls are here.
 */
package android.support.v4.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text field and a close button, meant as an action view. Every text change is reported to
 * onQueryTextChange, the keyboard's search action submits the text with no referrer, and the close
 * button reports onClose().
 */
public class SearchView extends LinearLayout {

    public interface OnQueryTextListener {
        /** The query was submitted; referrer tells where it came from, or is null when typed. */
        boolean onQueryTextSubmit(String query, String referrer);

        boolean onQueryTextChange(String newText);

        /** The close button was pressed. */
        boolean onClose();
    }

    private final EditText queryText;
    private OnQueryTextListener listener;

    public SearchView(Context context) {
        super(context);
        queryText = new EditText(context);
        queryText.setSingleLine(true);
        queryText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        queryText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (listener != null) {
                    listener.onQueryTextChange(s.toString());
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        queryText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                submitQuery(v.getText(), null);
                return true;
            }
        });
        addView(queryText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        ImageButton closeButton = new ImageButton(context);
        closeButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        closeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.listener = listener;
    }

    /** Puts query in the field and submits it with the given referrer. */
    public void submitQuery(CharSequence query, String referrer) {
        if (!query.toString().equals(queryText.getText().toString())) {
            queryText.setText(query);
            queryText.setSelection(query.length());
        }
        if (listener != null) {
            listener.onQueryTextSubmit(query.toString(), referrer);
        }
    }
}
