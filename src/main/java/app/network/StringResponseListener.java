/*
 * Adapter from a Volley string listener to two java.util.function consumers. The reply is passed
 * to consumer, and any exception it throws goes to onError instead of escaping into Volley's
 * delivery.
 */
package app.network;

import com.android.volley.Response;

import java.util.function.Consumer;

/**
 * Volley string listener that hands the reply to a consumer. A throw while the consumer handles
 * the reply goes to the error consumer, as a network error does.
 */
public final class StringResponseListener implements Response.Listener<String> {
    public final Consumer<String> consumer;
    public final Consumer<Exception> onError;

    public StringResponseListener(Consumer<String> consumer, Consumer<Exception> onError) {
        this.consumer = consumer;
        this.onError = onError;
    }

    @Override
    public void onResponse(String response) {
        try {
            consumer.accept(response);
        } catch (Exception e) {
            // onError may be null; then the exception is dropped with no log.
            if (onError != null) {
                onError.accept(e);
            }
        }
    }
}
