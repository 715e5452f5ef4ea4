// Stand-in for the TourGuide library (not served): the tooltip text and colour.
package tourguide.tourguide;

import android.graphics.Color;

public class ToolTip {

    String title;
    String description;
    int backgroundColor = Color.WHITE;

    public ToolTip() {
    }

    public ToolTip setTitle(String title) {
        this.title = title;
        return this;
    }

    public ToolTip setDescription(String description) {
        this.description = description;
        return this;
    }

    public ToolTip setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }
}
