/*
 * Value key that adds a title and a URL to the id held by BaseKey. Two keys are equal only when
 * their class, id, title and url all match, and the hash mixes the same three fields.
 */
package app.key;

import common.ErrorLogger;

import java.util.Objects;

public final class SourceKey extends BaseKey {

    public final String title;
    public final String url;

    public SourceKey(String id, String title, String url) {
        super(id);
        this.title = title;
        this.url = url;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;

        SourceKey that = (SourceKey) obj;
        return id.equals(that.id) &&
                Objects.equals(title, that.title) &&
                Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        int result = ErrorLogger.combineHash(527, 31, id);
        result = 31 * (result + (title != null ? title.hashCode() : 0));
        return result + (url != null ? url.hashCode() : 0);
    }

    @Override
    public String toString() {
        // Title is left out of the text, so two keys that differ only in title print alike.
        return id + ": url=" + url;
    }
}
