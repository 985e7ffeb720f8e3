/*
 * A frame that holds an id and a raw byte array, with equality based on both, the array compared
 * by content.
 */
package app.key;

import B1.ErrorLogger;

import java.util.Arrays;

public final class BinaryFrame extends Frame {
    public final byte[] data;

    public BinaryFrame(String id, byte[] data) {
        super(id);
        this.data = data;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && BinaryFrame.class == other.getClass()) {
            BinaryFrame frame = (BinaryFrame) other;
            // The id is dereferenced, so a BinaryFrame with a null id throws NullPointerException
            // here.
            return this.id.equals(frame.id) && Arrays.equals(this.data, frame.data);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Adds the content hash of data to a value that ErrorLogger.hashOf computes from the id
        // with 527 and 31.
        return Arrays.hashCode(this.data) + ErrorLogger.hashOf(527, 31, this.id);
    }
}
