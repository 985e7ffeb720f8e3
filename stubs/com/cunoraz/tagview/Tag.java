// Stand-in for com.cunoraz.tagview.Tag (the TagView library's tag, which no registry serves here): the fields the app
// and the stand-in TagView use, with the library's defaults from Tag(String).
package com.cunoraz.tagview;

import android.graphics.Color;

public class Tag {
    public String text;
    public int tagTextColor = Color.WHITE;
    public float tagTextSize = 14f;
    public int layoutColor = Color.parseColor("#AED374");

    public Tag(String text) {
        this.text = text;
    }
}
