/*
 * Stand-in for android.support.v4.widget.SearchViewUtil of the vendor's support library, which no
 * public support-v4 release carries. Only the member the app calls is here.
 */
package android.support.v4.widget;

import android.app.Activity;
import android.content.Context;

public class SearchViewUtil {

    /** Makes a search view for the activity's action bar, styled by the bar's theme. */
    public static SearchView newSearchView(Activity activity) {
        Context context = activity.getActionBar() != null
                ? activity.getActionBar().getThemedContext() : activity;
        return new SearchView(context);
    }
}
