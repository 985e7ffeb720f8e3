// Stand-in for the TagView library's default tag colours, which the app names app.tags.TagColors.
package app.tags;

import android.graphics.Color;

public final class TagColors {
    public static final int textColor = Color.WHITE;
    public static final int color = Color.parseColor("#AED374");
    public static final int borderColor = Color.WHITE;
    public static final int fillColor = Color.parseColor("#88363636");
    public static final int accentColor = Color.WHITE;
}
