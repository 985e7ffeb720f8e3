/*
 * A plain mutable holder; each field is null until assigned, and nothing here checks it.
 */
package views;

import android.view.View;

/**
 * The player screen's views that outlive onCreate: the root, the banner container and the
 * animated content block.
 */
public final class ViewRefs {
    public View root;
    public View bannerContainer;
    public View content;
}
