package app.feed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.N_2;
import androidx.leanback.widget.K0_2;
import androidx.leanback.widget.P0_2;
import androidx.leanback.widget.U0_2;
import androidx.leanback.widget.l0_2;
import androidx.leanback.widget.x0_2;

import java.util.ArrayList;
import java.util.Objects;

import ru.calbero.movies.MainActivity;
import ru.calbero.movies.R;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.tv_ui.VideoDetailsActivity;

/**
 * Handles item clicks (a) and selection changes (h) for MainFragment's rows.
 */
public final class RowEventListener implements androidx.leanback.widget.u_2, androidx.leanback.widget.v_2 {

    public final MainFragment fragment;

    public RowEventListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(K0_2 itemViewHolder, Object item, Object rowViewHolder) {
        P0_2 row = (P0_2) rowViewHolder;
        if (item instanceof Feed) {
            Feed feed = (Feed) item;
            Intent intent = new Intent(fragment.requireContext(), VideoDetailsActivity.class);

            // Spaces in the link are percent-encoded before it is passed on; other characters go
            // through unchanged.
            intent.putExtra("LINK", feed.getLink().replace(" ", "%20"));
            intent.putExtra("ID", String.valueOf(feed.getId()));
            intent.putExtra("DATE", feed.getTime());
            intent.putExtra("VIEWS", String.valueOf(feed.getViews()));
            intent.putExtra("LOGO", feed.getImageUrl());
            intent.putExtra("AUTHOR", feed.getName());
            intent.putExtra("TITLE", feed.getTitle());
            intent.putExtra("CATEGORY", feed.getCategory());

            View cardView = itemViewHolder.b;
            // A shared-element transition needs an image view, so only image cards get one.
            if (cardView instanceof l0_2) {
                l0_2 imageCardView = (l0_2) cardView;

                // Use the imageCardView's main image for the hero transition
                N_2 activity = fragment.requireActivity();

                fragment.startActivity(intent, y.f_2.a(activity,
                        Objects.requireNonNull(imageCardView.getMainImageView()),
                        "hero"
                ).toBundle());
            } else {
                // Otherwise open without transition
                fragment.startActivity(intent);
            }
        } else if (item instanceof String) {
            if (((String) item).equals(fragment.getResources().getString(R.string.settings_license))) {
                androidx.leanback.app.C_2.f(fragment.getParentFragmentManager(), new LicenseFragment());
            } else if (((String) item).equals(fragment.getResources().getString(R.string.settings_close_app))) {
                fragment.appController.putTV(false);

                Intent exitIntent = new Intent(fragment.requireActivity(), MainActivity.class);
                exitIntent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP);

                fragment.startActivity(exitIntent);

                // The activity is finished 100 ms after MainActivity is started, on the main
                // looper.
                new Handler(Looper.getMainLooper()).postDelayed(
                        new ClearActionRunnable(this, 0),
                        100);
            } else if (((String) item).equals(fragment.getResources().getString(R.string.settings_backup))) {
                androidx.leanback.app.C_2.f(fragment.getParentFragmentManager(), new BackupFragment());
            } else if (((String) item).equals(fragment.getResources().getString(R.string.settings_main))) {
                androidx.leanback.app.C_2.f(fragment.getParentFragmentManager(), new SettingsFragment());
            } else if (((String) item).equals(fragment.getResources().getString(R.string.settings_clear_h))) {
                // Clearing runs on the executor; ClearActionRunnable posts its result back to the
                // UI thread.
                fragment.appController.getExecutor().execute(
                        new ClearActionRunnable(this, 1));
            } else if (((String) item).equals(fragment.getResources().getString(R.string.settings_clear_f))) {
                fragment.appController.getExecutor().execute(
                        new ClearActionRunnable(this, 2));
            }

            // Shown for every String item, including ones that match no setting.
            Toast.makeText(fragment.requireActivity(), (String) item, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void h(K0_2 itemViewHolder, Object item, U0_2 rowViewHolder, Object row) {
        if (row instanceof x0_2) {
            x0_2 listRow = (x0_2) row;
            androidx.leanback.widget.h adapter = listRow.b;

            // Only rows at positions 0 and 1 record selection and page in more items. This depends
            // on the row order that MainFragment.buildRows uses.
            int rowPosition = fragment.rowsAdapter.c.indexOf(row);
            if (item != null) {
                ArrayList items = adapter.c;

                if (items.size() > 0) {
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
