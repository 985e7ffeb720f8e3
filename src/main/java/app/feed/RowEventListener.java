/*
 * Turns row clicks and selections on MainFragment's screen into actions. A click on a Feed card
 * opens VideoDetailsActivity with the feed's fields as extras, animating from the card image when
 * the card is an ImageCardView. A click on a String item is matched against settings strings to
 * open a guided step, exit the screen, or start a ClearActionRunnable. A selection records the
 * item's position in rows 0 and 1, and asks the fragment for the next page when it nears the row's
 * end.
 */
package app.feed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ImageCardView;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import java.util.List;
import java.util.Objects;

import ru.calbero.movies.MainActivity;
import ru.calbero.movies.R;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.tv_ui.VideoDetailsActivity;

/**
 * Handles item clicks and selection changes for MainFragment's rows.
 */
public final class RowEventListener implements OnItemViewClickedListener, OnItemViewSelectedListener {

    /**
     * Shared fragment whose fields this listener reads and writes; ClearActionRunnable also
     * reaches the fragment through it.
     */
    public final MainFragment fragment;

    public RowEventListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (item instanceof Feed) {
            Feed feed = (Feed) item;
            Intent intent = new Intent(fragment.requireContext(), VideoDetailsActivity.class);

            // Only spaces are escaped, to %20; other characters pass through unchanged.
            intent.putExtra("LINK", feed.getLink().replace(" ", "%20"));
            // ID and VIEWS are sent as strings, so the receiving screen has to read them with
            // getStringExtra.
            intent.putExtra("ID", String.valueOf(feed.getId()));
            intent.putExtra("DATE", feed.getTime());
            intent.putExtra("VIEWS", String.valueOf(feed.getViews()));
            intent.putExtra("LOGO", feed.getImageUrl());
            intent.putExtra("AUTHOR", feed.getName());
            intent.putExtra("TITLE", feed.getTitle());
            intent.putExtra("CATEGORY", feed.getCategory());

            View cardView = itemViewHolder.view;
            if (cardView instanceof ImageCardView) {
                ImageCardView imageCardView = (ImageCardView) cardView;

                // Use the imageCardView's main image for the hero transition
                FragmentActivity activity = fragment.requireActivity();

                // The receiving screen's view needs the same transition name, "hero", for the
                // animation to link the two views; requireNonNull throws if the card has no main
                // image view.
                fragment.startActivity(intent, ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                        Objects.requireNonNull(imageCardView.getMainImageView()),
                        "hero"
                ).toBundle());
            } else {
                // Otherwise open without transition
                fragment.startActivity(intent);
            }
        } else if (item instanceof String) {
            // Items are compared by text against resource strings, so a changed or translated
            // string changes which branch runs; an unmatched string only gets the toast below.
            if (((String) item).equals(fragment.getResources().getString(R.string.settings_license))) {
                GuidedStepSupportFragment.add(fragment.getParentFragmentManager(), new LicenseFragment());
            } else if (((String) item).equals(fragment.getResources().getString(R.string.settings_close_app))) {
                fragment.appController.putTV(false);

                Intent exitIntent = new Intent(fragment.requireActivity(), MainActivity.class);
                exitIntent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);

                fragment.startActivity(exitIntent);

                // Posted to the main looper 100 ms after startActivity returns; code 0 of
                // ClearActionRunnable then finishes this activity.
                new Handler(Looper.getMainLooper()).postDelayed(
                        new ClearActionRunnable(this, 0),
                        100);
            } else if (((String) item).equals(fragment.getResources().getString(R.string.settings_backup))) {
                GuidedStepSupportFragment.add(fragment.getParentFragmentManager(), new BackupFragment());
            } else if (((String) item).equals(fragment.getResources().getString(R.string.settings_main))) {
                GuidedStepSupportFragment.add(fragment.getParentFragmentManager(), new SettingsFragment());
            } else if (((String) item).equals(fragment.getResources().getString(R.string.settings_clear_h))) {
                // Runs on the executor because it works on the database and Glide's disk cache;
                // the runnable posts its own result back to the UI thread.
                fragment.appController.getExecutor().execute(
                        new ClearActionRunnable(this, 1));
            } else if (((String) item).equals(fragment.getResources().getString(R.string.settings_clear_f))) {
                fragment.appController.getExecutor().execute(
                        new ClearActionRunnable(this, 2));
            }

            // Shown for every String item, matched or not, after any branch above.
            Toast.makeText(fragment.requireActivity(), (String) item, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemSelected(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
        if (row instanceof ListRow) {
            ListRow listRow = (ListRow) row;
            // Assumes the row's adapter is an ArrayObjectAdapter, as buildRows creates. indexOf
            // gives -1 for a row that is not in rowsAdapter, and such a row matches neither paging
            // branch.
            ArrayObjectAdapter adapter = (ArrayObjectAdapter) listRow.getAdapter();

            int rowPosition = fragment.rowsAdapter.indexOf(row);
            if (item != null) {
                List items = adapter.unmodifiableList();

                if (items.size() > 0) {
                    // -1 when the item is not in the row's list.
                    int itemPosition = items.indexOf(item);

                    if (rowPosition == 0) {
                        fragment.row0Position = itemPosition;
                    } else if (rowPosition == 1) {
                        fragment.row1Position = itemPosition;
                    }

                    // Load the next page when the selection nears the row's end
                    if (!fragment.searching && itemPosition >= items.size() - 2) {
                        if (rowPosition == 0 && !fragment.loadingRow0) {
                            fragment.loadFirstRow();
                        } else if (rowPosition == 1 && !fragment.loadingRow1) {
                            fragment.loadSecondRow();
                        }
                    }
                }
            }
        }
    }
}
