/*
 * Logs any request exception with its message and stack trace and takes no other action.
 */
package ru.calbero.movies.util;

import android.util.Log;

import java.util.function.Consumer;

public final class ErrorLogConsumer implements Consumer<Exception> {
    @Override
    public void accept(Exception error) {
        Log.e("---", "Error in getStringRequest: " + error.getMessage(), error);
    }
}
