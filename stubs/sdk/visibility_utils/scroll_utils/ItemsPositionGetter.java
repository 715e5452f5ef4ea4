// Stand-in for list-visibility-utils (not served): access to the visible children of a list.
package visibility_utils.scroll_utils;

import android.view.View;

public interface ItemsPositionGetter {

    /**
     * @param position index among the currently shown child views
     */
    View getChildAt(int position);
}
