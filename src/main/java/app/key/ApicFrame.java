/*
 * A picture frame with id APIC holding a MIME type, a description, a picture type number and the
 * raw picture bytes. writeTo hands only the picture type and bytes to the writer. equals and
 * hashCode cover all four fields, comparing the byte array by content, so two frames with equal
 * data are equal even if they are separate arrays.
 */
package app.key;

import h0.DataWriter;

import java.util.Arrays;
import java.util.Objects;

public final class ApicFrame extends Frame {
    public final String mimeType;
    public final String description;
    public final int pictureType;
    public final byte[] data;

    public ApicFrame(String mimeType, String description, int pictureType, byte[] data) {
        super("APIC");
        this.mimeType = mimeType;
        this.description = description;
        this.pictureType = pictureType;
        this.data = data;
    }

    @Override
    public final void writeTo(DataWriter writer) {
        int type = this.pictureType;
        byte[] bytes = this.data;
        // The MIME type and description are not passed to the writer, only the type number and
        // bytes.
        writer.a(type, bytes);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && ApicFrame.class == other.getClass()) {
            ApicFrame frame = (ApicFrame) other;
            return this.pictureType == frame.pictureType
                    && Objects.equals(this.mimeType, frame.mimeType)
                    && Objects.equals(this.description, frame.description)
                    && Arrays.equals(this.data, frame.data);
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Starts from 17 * 31 = 527, so picture type 3 gives 530 * 31 = 16430 before the strings
        // and bytes are added; a null string adds 0.
        int result = (this.pictureType + 527) * 31;
        String text = this.mimeType;
        int textHash;
        if (text != null) {
            textHash = text.hashCode();
        } else {
            textHash = 0;
        }

        result = (result + textHash) * 31;
        text = this.description;
        textHash = 0;
        if (text != null) {
            textHash = text.hashCode();
        }

        return (result + textHash) * 31 + Arrays.hashCode(this.data);
    }

    @Override
    public final String toString() {
        // Omits the picture bytes, which may be large.
        return (new StringBuilder(this.id)).append(": mimeType=").append(this.mimeType).append(", description=").append(this.description).toString();
    }
}
