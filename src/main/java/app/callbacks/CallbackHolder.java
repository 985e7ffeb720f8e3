/*
 * Lets one object serve as a backup, license or search callback for a fragment. Each method casts
 * fragment to the class its kind expects, so a holder of one kind used through another kind's
 * interface fails with ClassCastException. Backup replies are wrapped in runnables and posted to
 * the activity's UI thread. License replies update the LicenseFragment at once, and search events
 * change SearchFragment's query, list and progress bar.
 */
package app.callbacks;

import android.view.View;

import androidx.appcompat.widget.SearchView;

import java.util.ArrayList;

import app.dispatch.IntDispatchRunnable;
import app.feed.BackupFragment;
import app.feed.LicenseFragment;
import app.feed.ResultToastRunnable;
import app.fragments.SearchFragment;

import ru.calbero.movies.util.BackupCallback;
import ru.calbero.movies.util.LicenseCallback;

/**
 * Holds the fragment a request reports to; kind picks the role. Kind 13: AboutFragment's count
 * request (CountResponseListener reads fragment); kind 14: SearchFragment's query listener;
 * kind 16: BackupFragment's backup replies;
 * kind 17: LicenseFragment's op 1 status.
 */
public final class CallbackHolder implements BackupCallback, LicenseCallback, SearchView.OnQueryTextListener {
    public final Object fragment;
    public final int kind;

    public CallbackHolder(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    // Backup replies may arrive off the main thread, so every kind 16 result is posted to it.

    @Override
    public void onComplete() {
        ((BackupFragment) fragment).requireActivity().runOnUiThread(new ResultToastRunnable(this, 2));
    }

    /**
     * The raw reply text goes to ResultToastRunnable; onError and onComplete pass it the modes 0
     * and 2 instead.
     */
    @Override
    public void onResult(String response) {
        ((BackupFragment) fragment).requireActivity().runOnUiThread(new ResultToastRunnable(this, response));
    }

    /**
     * IntDispatchRunnable kind 4 acts only when messageResId is 8, showing the all_ok toast and
     * popping the back stack.
     */
    @Override
    public void onStatus(int messageResId, String message) {
        ((BackupFragment) fragment).requireActivity().runOnUiThread(new IntDispatchRunnable(this, message, messageResId));
    }

    @Override
    public void onError() {
        ((BackupFragment) fragment).requireActivity().runOnUiThread(new ResultToastRunnable(this, 0));
    }

    @Override
    public void onSuccess(String message) {
        // License replies are not posted to the UI thread, so they run on whatever thread the
        // caller uses; loading is cleared before the status text changes.
        LicenseFragment licenseFragment = (LicenseFragment) fragment;
        licenseFragment.loading = false;
        licenseFragment.showStatus(message);
    }

    @Override
    public void onFailure() {
        LicenseFragment licenseFragment = (LicenseFragment) fragment;
        licenseFragment.loading = false;
        // An empty text shows the screen's default description.
        licenseFragment.showStatus("");
    }

    // Kind 14: the search box of SearchFragment.

    @Override
    public boolean onQueryTextSubmit(String query) {
        SearchFragment searchFragment = (SearchFragment) fragment;
        // Blank queries send nothing. The trimmed text is stored so the request and the saved
        // state use the same string.
        if (!query.trim().isEmpty()) {
            searchFragment.query = query.trim();
            searchFragment.search(searchFragment.query);
        }
        // Returning true tells SearchView the submit was handled, so it does no default action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        SearchFragment searchFragment = (SearchFragment) fragment;
        // Only the list is emptied; a request already sent still replaces it when it answers.
        if (newText.trim().isEmpty()) {
            searchFragment.items.clear();
            // A new list is passed rather than searchFragment.items itself.
            searchFragment.adapter.setItems(new ArrayList<>(searchFragment.items));
            searchFragment.progressBar.setVisibility(View.GONE);
        }
        return true;
    }
}
