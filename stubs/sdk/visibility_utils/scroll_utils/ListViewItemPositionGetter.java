// Stand-in for list-visibility-utils (not served): reads the ListView's shown children.
package visibility_utils.scroll_utils;

import android.view.View;
import android.widget.ListView;

public class ListViewItemPositionGetter implements ItemsPositionGetter {

    private final ListView listView;

    public ListViewItemPositionGetter(ListView listView) {
        this.listView = listView;
    }

    @Override
    public View getChildAt(int position) {
        return listView.getChildAt(position);
    }
}
