/*
 * Lazily builds one process-wide media3 SimpleCache in a "media" folder under the app's external
 * cache directory, capped at 2 GiB with least-recently-used eviction. All callers share that
 * single instance, which matters because SimpleCache allows only one instance per folder.
 */
package ru.calbero.movies.util;

import android.content.Context;

import androidx.annotation.OptIn;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;

import java.io.File;

public class ExoSimpleCache {
    private static SimpleCache simpleCache;

    @OptIn(markerClass = UnstableApi.class)
    public static SimpleCache getSimpleCacheInstance(Context context) {
        // Only the first call's context is used; later calls return the stored cache and ignore
        // their argument.
        if (simpleCache == null) {
            // The L suffix forces long arithmetic: 2 × 1024³ is 2,147,483,648 bytes, one more than
            // the largest int.
            long maxCacheSize = 2L * 1024 * 1024 * 1024; // 2 Гбайта
            LeastRecentlyUsedCacheEvictor cacheEvictor = new LeastRecentlyUsedCacheEvictor(maxCacheSize);
            File cacheDir = new File(context.getExternalCacheDir(), "media");
            StandaloneDatabaseProvider databaseProvider = new StandaloneDatabaseProvider(context);
            simpleCache = new SimpleCache(cacheDir, cacheEvictor, databaseProvider);
        }
        return simpleCache;
    }
}
