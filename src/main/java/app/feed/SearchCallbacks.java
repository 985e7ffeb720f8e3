/*
 * Handles the search screen's events for a SearchActivity. Clicking a tag ends the activity and
 * returns the tag's code as its result. Activity result callbacks drive voice search. An instance
 * built with requestCode 1 takes the speech recognizer's result and puts the first transcript into
 * the activity's search fragment. Any other requestCode receives the RECORD_AUDIO permission
 * answer and, when it is granted, starts recognition through the activity's speechLauncher. The
 * code relies on the activity's speechLauncher, permissionLauncher and searchFragment fields.
 */
package app.feed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.core.content.ContextCompat;
import androidx.leanback.app.SearchSupportFragment;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import java.util.List;

import ru.calbero.movies.model.TagClass;
import ru.calbero.movies.tv_ui.SearchActivity;

public final class SearchCallbacks implements OnItemViewClickedListener, ActivityResultCallback {

    /**
     * This must match the launcher this instance is registered with, because onActivityResult
     * casts its argument based on this value alone.
     */
    public final int requestCode;
    public final SearchActivity activity;

    public SearchCallbacks(SearchActivity activity, int requestCode) {
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder viewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        // Clicks on items that are not tags are ignored, and the search screen stays open.
        if (item instanceof TagClass) {
            TagClass selectedTag = (TagClass) item;
            Log.i("SearchActivity", "Tag selected: " + selectedTag.getName());
            Intent resultIntent = new Intent();
            // The caller receives the tag's code under "SEARCH_QUERY", not the name that was
            // logged.
            resultIntent.putExtra("SEARCH_QUERY", selectedTag.getCode());
            activity.setResult(Activity.RESULT_OK, resultIntent);
            activity.finish();
        }
    }

    @Override
    public void onActivityResult(Object result) {
        // requestCode 1 means result is an ActivityResult from the speech recognizer. Any other code
        // means result is the Boolean permission answer.
        switch (requestCode) {
            default:
                // Unboxing the result: a result that is not a Boolean throws ClassCastException,
                // and null throws NullPointerException.
                boolean isGranted = (boolean) result;
                if (isGranted) {
                    Log.i("SearchActivity", "RECORD_AUDIO permission granted");
                    // Permission is checked again even after a granted answer. If the check fails,
                    // the request is relaunched, which calls back into the permission-handling
                    // instance.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                        Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                        speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ru-RU");
                        // Only one transcript is requested, since only the first entry is ever
                        // used.
                        speechIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
                        activity.speechLauncher.launch(speechIntent);
                    } else {
                        activity.permissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
                    }
                } else {
                    Log.w("SearchActivity", "RECORD_AUDIO permission denied");
                    Toast.makeText(activity, "Голосовой поиск недоступен без разрешения", Toast.LENGTH_LONG).show();
                }
                break;
            case 1:
                ActivityResult activityResult = (ActivityResult) result;
                // A canceled recognition and a missing data intent both end in the same "canceled"
                // toast.
                if (activityResult.getResultCode() == Activity.RESULT_OK && activityResult.getData() != null) {
                    List<String> results = activityResult.getData().getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    if (results != null && !results.isEmpty()) {
                        String spokenText = results.get(0);
                        Log.i("SearchActivity", "Voice search query: " + spokenText);
                        SearchSupportFragment searchFragment = activity.searchFragment;
                        if (spokenText == null) {
                            return;
                        }
                        // Apply the recognized text as the search query and cancel a pending auto recognition
                        searchFragment.setSearchQuery(spokenText, false);
                    } else {
                        Log.w("SearchActivity", "No speech recognition results");
                        Toast.makeText(activity, "Не удалось распознать запрос", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.w("SearchActivity", "Voice recognition canceled or failed");
                    Toast.makeText(activity, "Голосовой поиск отменен", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
