// Stand-in for com.cunoraz.tagview.TagView (a tag cloud library no registry serves here): a plain scrolling row that
// holds its tag list (tags), shows each tag as a coloured text (drawTags()) and calls the click listener with the tag and its
// position.
package com.cunoraz.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.tags.TagItem;

public class TagView extends HorizontalScrollView {

    public interface OnTagClickListener {
        void onTagClick(TagItem tag, int position);
    }

    private final LinearLayout row;
    /** The tags shown; drawTags() redraws the row from it. */
    public List<TagItem> tags = new ArrayList<>();
    private OnTagClickListener listener;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    /** Redraws the row from tags. */
    public void drawTags() {
        row.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            TagItem tag = tags.get(i);
            TextView view = new TextView(getContext());
            view.setText(tag.name);
            view.setTextColor(tag.textColor);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, tag.textSize);
            // Only a flat background is set: no border or rounded corners are drawn, which the
            // library's tags have.
            view.setBackgroundColor(tag.color);
            view.setPadding(24, 12, 24, 12);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(8, 8, 8, 8);
            final int position = i;
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTagClick(tag, position);
                }
            });
            row.addView(view, params);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }
}
