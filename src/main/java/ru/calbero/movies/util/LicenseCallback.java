/*
 * Result callback for a license request: onSuccess receives a message string, and onFailure
 * carries no detail.
 */
package ru.calbero.movies.util;

public interface LicenseCallback {
    void onFailure();
    void onSuccess(String message);
}
