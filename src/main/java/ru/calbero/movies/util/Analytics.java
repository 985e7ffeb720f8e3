/*
 * Offers a static init entry point that takes a Context and does nothing with it.
 */
package ru.calbero.movies.util;

import android.content.Context;

public class Analytics {

    public static void init(Context context) {
    }
}
