/*
 * Assembles a feed POST request from a fixed version, a default endpoint when no URL is given, a
 * params supplier, and a JSON consumer that turns the reply into Feed items for onSuccess;
 * failures are sent to onError.
 */
package ru.calbero.movies.util;

import android.content.Context;
import android.util.Log;

import app.callbacks.DispatchAdapter;
import app.network.StringResponseListener;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import ru.calbero.movies.model.Feed;

public abstract class FeedRequestFactory {
    public static ApiStringRequest createFeedRequest(
            Context context, String searchQuery, int accessControl, String url, Integer schemeMode, Consumer<List<Feed>> onSuccess, Consumer<Exception> onError) {

        String versionUrl = String.valueOf(49);
        String accessControlStr = String.valueOf(accessControl);
        String urlPart = url != null ? url : "https://api.service.example/api_082026.php";
        Log.w("---", "URL: " + urlPart);
        // The supplier gets the caller's url, not urlPart, so with a null url its op choice rests
        // on searchQuery alone.
        Supplier<Map<String, String>> paramsSupplier = new RequestParamsSupplier(url, searchQuery, context, versionUrl, accessControlStr);
        Consumer<String> responseConsumer = new JsonFeedConsumer(accessControl, schemeMode, onSuccess, onError);

        return new ApiStringRequest(urlPart, new StringResponseListener(responseConsumer, onError), new DispatchAdapter(onError, 29), paramsSupplier);
    }
}
