/*
 * Static helpers with no state. logError appends the exception message to the caller's builder, so
 * that builder is changed, and a null message is appended as the text null. appendPair also writes
 * into the given builder and returns its whole content, including anything already in it, not just
 * the pair.
 */
package app.logging;

import android.util.Log;

/**
 * Small string and log helpers shared by the screens: error logs are "message prefix + exception
 * message" under the given tag.
 */
public final class ErrorLogger {

    private ErrorLogger() {
    }

    public static void logError(Exception e, StringBuilder message, String tag) {
        message.append(e.getMessage());
        Log.e(tag, message.toString());
    }

    public static String appendPair(StringBuilder sb, String first, String second) {
        sb.append(first);
        sb.append(second);
        return sb.toString();
    }

    public static String appendAll(String first, String second, String third) {
        return first + second + third;
    }

    public static String concat(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    /**
     * Example: position 3, prefix "item " and suffix ":" give a builder holding item 3:.
     */
    public static StringBuilder formatPosition(int position, String prefix, String suffix) {
        StringBuilder sb = new StringBuilder(prefix);
        sb.append(position);
        sb.append(suffix);
        return sb;
    }
}
