/*
 * Volley success and error listener for a JSON array request whose first object carries a "count"
 * shown on AboutFragment. Every outcome hides the fragment's progress bar, but only while the
 * fragment is added and its binding is non-null, so a response that arrives after the view is gone
 * changes nothing. Only a successful parse writes the count text.
 */
package ru.calbero.movies.util;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;

import app.databinding.AboutLayoutBinding;
import app.fragments.AboutFragment;
import app.callbacks.CallbackHolder;

public final class CountResponseListener implements Response.Listener, Response.ErrorListener {
    /**
     * Both callbacks cast its fragment field to AboutFragment, so the holder must carry that
     * fragment.
     */
    public final CallbackHolder holder;

    public CountResponseListener(CallbackHolder countRequestHolder) {
        this.holder = countRequestHolder;
    }

    @Override // com.android.volley.Response.ErrorListener
    public final void onErrorResponse(VolleyError volleyError) {
        AboutLayoutBinding aboutFragmentViews;
        // A VolleyError may have no message, hence the fallback text.
        String message = volleyError.getMessage() != null ? volleyError.getMessage() : "Unknown error";
        Log.e("---", "Volley error: " + message);
        CallbackHolder countRequestHolder = this.holder;
        Log.e("AboutFragment", "Volley error: " + message);
        AboutFragment aboutFragment = (AboutFragment) countRequestHolder.fragment;
        if (aboutFragment.isAdded() && (aboutFragmentViews = aboutFragment.binding) != null) {
            aboutFragmentViews.progressbar.setVisibility(View.GONE);
        }
    }

    @Override // com.android.volley.Response.Listener
    public final void onResponse(Object obj) {
        AboutLayoutBinding aboutFragmentViews;
        JSONArray array = (JSONArray) obj;
        CallbackHolder countRequestHolder = this.holder;
        AboutFragment aboutFragment = (AboutFragment) countRequestHolder.fragment;
        try {
            // An empty array leaves the count text unchanged and only hides the progress bar.
            if (array.length() <= 0) {
                Log.w("AboutFragment", "Response is an empty JSONArray");
                if (!aboutFragment.isAdded() || (aboutFragmentViews = aboutFragment.binding) == null) {
                    return;
                }
                aboutFragmentViews.progressbar.setVisibility(View.GONE);
                return;
            }
            // Only the first element is read, e.g. [{"count":42}] shows "42"; a missing or
            // non-integer count throws JSONException and is handled below.
            int count = array.getJSONObject(0).getInt("count");
            if (!aboutFragment.isAdded() || (aboutFragmentViews = aboutFragment.binding) == null) {
                return;
            }
            aboutFragmentViews.countText.setText(String.valueOf(count));
            // Reads the binding field again; it is the same object checked just above.
            aboutFragment.binding.progressbar.setVisibility(View.GONE);
            Log.d("AboutFragment", "Loaded count: " + count);
        } catch (JSONException e) {
            Log.e("AboutFragment", "JSON parse error: " + e.getMessage());
            if (!aboutFragment.isAdded() || (aboutFragmentViews = aboutFragment.binding) == null) {
                return;
            }
            aboutFragmentViews.progressbar.setVisibility(View.GONE);
        }
    }
}
