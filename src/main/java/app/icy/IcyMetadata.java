/*
 * Holds one ICY metadata block: the raw bytes, plus the title and url taken from them, either of
 * which may be null.
 */
package app.icy;

import h0.C_2;
import h0.E;
import h0.U_2;

import java.util.Arrays;

public final class IcyMetadata implements E {
    public final String title;
    public final String url;
    public final byte[] rawMetadata;

    @Override
    public final void b(C_2 builder) {
        String title = this.title;
        if (title != null) {
            builder.a = title;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && IcyMetadata.class == obj.getClass()) {
            return Arrays.equals(this.rawMetadata, ((IcyMetadata) obj).rawMetadata);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(this.rawMetadata);
    }

    @Override
    public final String toString() {
        return t.c_2.c(U_2.q("ICY: title=\"", this.title, "\", url=\"", this.url, "\", rawMetadata.length=\""), this.rawMetadata.length, "\"");
    }

    public IcyMetadata(byte[] rawMetadata, String title, String url) {
        this.rawMetadata = rawMetadata;
        this.title = title;
        this.url = url;
    }
}
