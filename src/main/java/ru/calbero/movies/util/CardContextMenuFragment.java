/*
 * Shows a bottom sheet for one feed item with its title, a description filled in by a task on the
 * app executor, and three actions for download, open in browser and mark. The item comes from the
 * "feed" argument, and the sheet dismisses itself when that argument is missing, has id 0, or the
 * database is absent. Downloads go through the system DownloadManager to the public Movies folder
 * as title.mp4, and the same file name is checked to tell whether the item is already saved. Every
 * startDownload call clears pendingUrl and pendingTitle, whatever its outcome.
 */
package ru.calbero.movies.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.activity.result.contract.ActivityResultContracts;

import app.callbacks.DispatchAdapter;
import app.fragments.UiActionRunnable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;
import java.io.IOException;

import ru.calbero.movies.R;
import ru.calbero.movies.db.MyDB;
import ru.calbero.movies.model.Feed;

public class CardContextMenuFragment extends BottomSheetDialogFragment {
    /**
     * Registered in a field initializer, so registration happens while the fragment is
     * constructed, before it is created, as the Activity Result API requires.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), new DispatchAdapter(this, 28));
    public String pendingUrl;
    public String pendingTitle;
    /**
     * Taken from AppController in onCreate and may be null; onCreateView handles that case by
     * dismissing.
     */
    public MyDB db;

    /**
     * Returns true only for a readable regular file named title.mp4 that resolves inside the
     * public Movies folder; any exception, including one from path resolution, gives false.
     */
    public static boolean isVideoDownloaded(String title) {
        try {
            File downloadsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            File videoFile = new File(downloadsDir, title + ".mp4");
            // Rejects a title whose path escapes the folder before the file is touched, e.g.
            // "../x" resolves to the folder's parent.
            if (!isInsideDir(downloadsDir, videoFile)) {
                return false;
            }
            return videoFile.exists() && videoFile.isFile() && videoFile.canRead();
        } catch (Exception e) {
            Log.e("---", "Error checking local file: ", e);
            return false;
        }
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        // The trailing separator keeps a sibling such as /Movies2/a from passing as inside
        // /Movies; canonical paths resolve ".." before the prefix test.
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * An unknown package counts as disabled, because getApplicationInfo throws
     * NameNotFoundException for it.
     */
    public static boolean isPackageEnabled(PackageManager pm, String pkg) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Enqueues a download to Movies/title.mp4 over Wi-Fi or mobile, with roaming and metered
     * networks allowed and a visible notification. Any failure, including a title that escapes the
     * folder, is caught and shown as the offline error toast. With allowNotifications, progress is
     * monitored through DownloadBroadcastReceiver using the id that enqueue returns.
     */
    public void startDownload(String url, String title, boolean allowNotifications) {
        try {
            DownloadManager downloadManager = (DownloadManager) requireActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            // getSystemService may return null; the user then sees the offline error and nothing
            // is queued.
            if (downloadManager == null) {
                Toast.makeText(requireContext(), R.string.errOffLine, Toast.LENGTH_LONG).show();
                Log.e("---", "DownloadManager is null");
                return;
            }

            File moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            // Same containment check as isVideoDownloaded; the catch below turns the exception
            // into a toast.
            if (!isInsideDir(moviesDir, new File(moviesDir, title + ".mp4"))) {
                throw new IllegalArgumentException("Invalid file name: " + title);
            }

            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(true)
                    .setAllowedOverMetered(true)
                    .setTitle(title)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, title + ".mp4")
                    .setMimeType("video/mp4");

            // The toast is shown before enqueue, so it still appears if enqueue then throws, and
            // the error toast follows it.
            Toast.makeText(requireContext(), R.string.downloadStarted, Toast.LENGTH_LONG).show();

            long downloadId = downloadManager.enqueue(request);
            Log.d("---", "Download started: ID=" + downloadId + ", URL=" + url);

            if (allowNotifications) {
                DownloadBroadcastReceiver.startProgressMonitoring(requireContext(), downloadId);
                Log.d("---", "Started progress monitoring for ID=" + downloadId);
            } else {
                Log.w("---", "Skipping notification due to missing POST_NOTIFICATIONS");
            }
        } catch (Exception e) {
            Log.e("---", "Error downloading: ", e);
            Toast.makeText(requireContext(), R.string.errOffLine, Toast.LENGTH_LONG).show();
        } finally {
            // Cleared in finally, so no pending download survives, whether the request was queued,
            // rejected or failed.
            pendingUrl = null;
            pendingTitle = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so that it is in place before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogThemeNoFloating);
        db = AppController.getInstance().getDb();
        if (db == null) {
            Log.e("CardContextMenu", "Database is not available during initialization");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_context_menu, container, false);
        Feed feed = null;

        if (getArguments() != null) {
            feed = (Feed) getArguments().getSerializable("feed");
        }

        // With no feed or an id of 0, the sheet dismisses itself but still returns the inflated,
        // unfilled view.
        if (feed == null || feed.getId() == 0) {
            Log.e("CardContextMenu", "Invalid feed data");
            dismiss();
            return view;
        }

        TextView tvFeedTitle = view.findViewById(R.id.feed1_item_name);
        TextView tvTextContent = view.findViewById(R.id.textContentCard);
        TextView txtDownload = view.findViewById(R.id.txt_Download);
        TextView txtOpenBrowser = view.findViewById(R.id.txt_openInBrowser);
        TextView txtSetMark = view.findViewById(R.id.txt_setMark);

        // Maps the stored font size to sp. The body and action texts share one size and the title
        // is 1 sp smaller, e.g. "large" gives 20 and 19. Any other value keeps the layout's sizes.
        String textSize = AppController.getInstance().isFontSize();
        switch (textSize) {
            case "smallest":
                tvTextContent.setTextSize(14);
                tvFeedTitle.setTextSize(13);
                txtDownload.setTextSize(14);
                txtOpenBrowser.setTextSize(14);
                txtSetMark.setTextSize(14);
                break;
            case "small":
                tvTextContent.setTextSize(16);
                tvFeedTitle.setTextSize(15);
                txtDownload.setTextSize(16);
                txtOpenBrowser.setTextSize(16);
                txtSetMark.setTextSize(16);
                break;
            case "normal":
                tvTextContent.setTextSize(18);
                tvFeedTitle.setTextSize(17);
                txtDownload.setTextSize(18);
                txtOpenBrowser.setTextSize(18);
                txtSetMark.setTextSize(18);
                break;
            case "large":
                tvTextContent.setTextSize(20);
                tvFeedTitle.setTextSize(19);
                txtDownload.setTextSize(20);
                txtOpenBrowser.setTextSize(20);
                txtSetMark.setTextSize(20);
                break;
            case "largest":
                tvTextContent.setTextSize(24);
                tvFeedTitle.setTextSize(23);
                txtDownload.setTextSize(24);
                txtOpenBrowser.setTextSize(24);
                txtSetMark.setTextSize(24);
                break;
        }

        // A null title is shown with a fixed placeholder instead of the text "null".
        tvFeedTitle.setText(getString(R.string.header) + ": " + (feed.getTitle() != null ? feed.getTitle() : "Без названия"));

        // When a local copy exists, the download action is disabled and dimmed to half opacity.
        if (isVideoDownloaded(feed.getTitle())) {
            txtDownload.setText(R.string.playOffline);
            txtDownload.setEnabled(false);
            txtDownload.setAlpha(0.5f);
        } else {
            txtDownload.setText(R.string.startDownload);
            txtDownload.setEnabled(true);
            txtDownload.setAlpha(1.0f);
        }

        // Without a database, no description is loaded and no action listener is attached; the
        // sheet closes after a short error toast.
        if (db == null) {
            Toast.makeText(requireContext(), R.string.error_network, Toast.LENGTH_SHORT).show();
            Log.e("CardContextMenu", "Database is not initialized");
            dismiss();
            return view;
        }

        // Fills tvTextContent through UiActionRunnable on AppController's executor instead of
        // inside this callback.
        AppController.getInstance().getExecutor().execute(
                new UiActionRunnable(this, feed, tvTextContent)
        );

        // Each listener gets the fragment, the feed and a distinct index: 0 for download, 1 for
        // the browser text and 2 for the mark text.
        txtDownload.setOnClickListener(new CardMenuClickListener(this, feed, 0));
        txtOpenBrowser.setOnClickListener(new CardMenuClickListener(this, feed, 1));
        txtSetMark.setOnClickListener(new CardMenuClickListener(this, feed, 2));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fades the content in over 200 ms, starting from fully transparent.
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(200).start();

        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog != null) {
            // The view's parent is cast to the sheet's FrameLayout container, and its background
            // is cleared so the layout's own background shows.
            FrameLayout bottomSheet = (FrameLayout) view.getParent();
            if (bottomSheet != null) {
                bottomSheet.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent));
                BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setFitToContents(true);
                behavior.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO);
                // Converts 500 dp to pixels, e.g. density 2.0 gives a 1000 px height cap; the
                // sheet opens fully expanded within it.
                behavior.setMaxHeight((int) (500 * getResources().getDisplayMetrics().density));
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }
}
