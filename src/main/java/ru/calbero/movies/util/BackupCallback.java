/*
 * Receives a backup exchange's completion, response text, status messages and errors.
 */
package ru.calbero.movies.util;

public interface BackupCallback {
    void onComplete();
    void onResult(String response);
    void onStatus(int messageResId, String message);
    void onError();
}
