/*
 * Passes only the name to leanback's HeaderItem; the boolean argument is dropped before the super
 * call.
 */
package headers;

import androidx.leanback.widget.HeaderItem;

/**
 * Header of a browse or details row, shown as the row's title. The second argument is always
 * false at every call site and changes nothing.
 */
public class RowHeader extends HeaderItem {

    public RowHeader(String name, boolean unused) {
        super(name);
    }
}
