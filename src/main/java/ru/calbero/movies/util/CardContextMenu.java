/*
 * Shows a bottom sheet of actions for one feed item, built from the Feed in its arguments: toggle
 * the item in the local favorites database, download its video, open its comments page, or share
 * it. The download action goes through startVideoDownload, which skips files already on disk and
 * otherwise either hands the URL to an external download app chosen by two AppController settings
 * or queues it with the system DownloadManager. When a runtime permission must be asked first, the
 * URL and title wait in the pending fields, the sheet stays open, and the permission callback
 * resumes the download and then closes the sheet. Every other action closes the sheet once it has
 * run.
 */
package ru.calbero.movies.util;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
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
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;

import ru.calbero.movies.R;
import ru.calbero.movies.db.MyDB;
import ru.calbero.movies.model.Feed;

public class CardContextMenu extends BottomSheetDialogFragment {

    /**
     * Argument keys shared by newInstance, which writes the bundle, and onCreateView, which reads
     * the feed back.
     */
    private static final String ARG_FEED = "feed";
    private static final String ARG_POSITION = "position";
    /**
     * Set by startVideoDownload just before the built-in download path checks permissions, and
     * cleared in the finally block of startDownloadManagerDownload. While it stays non-null, a
     * permission request is outstanding and the sheet must not be closed yet.
     */
    private String pendingDownloadUrl;
    private String pendingDownloadName;

    /**
     * The feed goes into the bundle with putSerializable, so Feed must be Serializable and the
     * fragment can be recreated from its arguments alone.
     */
    public static CardContextMenu newInstance(Feed feed, int position) {
        CardContextMenu fragment = new CardContextMenu();
        Bundle args = new Bundle();
        args.putSerializable(ARG_FEED, feed);
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because a dialog fragment's style has to be in place before
        // its dialog is created.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.Theme_Movies_BottomSheet);
    }

    /**
     * Builds every row from the feed captured at open time. Each listener works on final copies of
     * that snapshot, so the favorite row toggles according to the state read here, not any later
     * change.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.context_menu_layout, container, false);
        Feed feed = null;
        if (getArguments() != null) {
            feed = (Feed) getArguments().getSerializable(ARG_FEED);
        }

        // With no feed the inflated view is returned without any listeners attached, and the sheet
        // is closed straight away.
        if (feed == null) {
            Toast.makeText(requireContext(), requireContext().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            dismiss();
            return view;
        }

        TextView title = view.findViewById(R.id.menu_title);
        // A missing title falls back to a fixed literal, so the header always has text after the
        // menu title prefix.
        title.setText(String.format("%s: %s", getString(R.string.menu_title), feed.getTitle() != null ? feed.getTitle() : "Без названия"));
        TextView addToFavorites = view.findViewById(R.id.add_to_favorites);
        TextView watchOffline = view.findViewById(R.id.watch_offline);
        TextView comments = view.findViewById(R.id.comments);
        TextView share = view.findViewById(R.id.share);

        boolean isFavorite = false;

        // If the target file already exists, the offline row is disabled and greyed out at half
        // opacity, so no second download can start from here.
        boolean fileExists = checkLocalFile(feed.getTitle());
        if (fileExists) {
            watchOffline.setText(R.string.file_already_downloaded);
            watchOffline.setEnabled(false);
            watchOffline.setAlpha(0.5f);
        } else {
            watchOffline.setText(R.string.watch_offline);
            watchOffline.setEnabled(true);
            watchOffline.setAlpha(1.0f);
        }

        // Any row returned for the feed id marks the item as a favorite. The outer catch only
        // covers opening or closing the database; in that case an error toast is shown and the
        // sheet is closed.
        try (MyDB db = new MyDB(requireContext())) {
            // A failed lookup just counts as "not in favorites"
            try {
                Cursor cursor = db.getOneData(String.valueOf(feed.getId()));
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        isFavorite = true;
                    }
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
            } catch (Exception e) {
                isFavorite = false;
            }
            addToFavorites.setText(isFavorite ? R.string.remove_fav : R.string.add_fav);
            addToFavorites.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(requireContext(), isFavorite ? R.drawable.baseline_favorite_24 : R.drawable.baseline_favorite_border_24), null, null, null);
            // The click handler opens its own MyDB because the database opened above is closed by
            // the try-with-resources before any click can happen.
            boolean finalIsFavorite = isFavorite;
            Feed finalFeed1 = feed;
            addToFavorites.setOnClickListener(v -> {
                try (MyDB favDb = new MyDB(requireContext())) {
                    if (finalIsFavorite) {
                        favDb.delete_ID(finalFeed1.getId());
                        Toast.makeText(requireContext(), requireContext().getString(R.string.remove_fav), Toast.LENGTH_SHORT).show();
                    } else {
                        favDb.addNewFav(finalFeed1.getId(), finalFeed1.getLink(), finalFeed1.getTime(), finalFeed1.getImageUrl(), finalFeed1.getName(), finalFeed1.getCategory(), finalFeed1.getTitle(), "favorites");
                        Toast.makeText(requireContext(), requireContext().getString(R.string.add_fav), Toast.LENGTH_SHORT).show();
                    }
                    // setPackage keeps the broadcast inside this app. It carries a refresh flag
                    // and the feed id for whichever receiver reloads the list.
                    Intent broadcastIntent = new Intent("ru.calbero.movies_broadcast").setPackage(requireContext().getPackageName()).putExtra("refresh", true).putExtra("feed_id", finalFeed1.getId());
                    requireContext().sendBroadcast(broadcastIntent);
                } catch (Exception ignored) {
                }
                dismiss();
            });
        } catch (Exception e) {
            Toast.makeText(requireContext(), requireContext().getString(R.string.error_network), Toast.LENGTH_SHORT).show();
            dismiss();
        }

        Feed finalFeed = feed;
        // The button is disabled when the file already exists, but startVideoDownload checks again
        // anyway.
        watchOffline.setOnClickListener(v -> {
            // Only startVideoDownload sets the pending fields. The external-app path and the
            // already-downloaded check leave them null, so the sheet closes at once in those
            // cases.
            startVideoDownload(finalFeed.getTitle(), finalFeed.getLink());
            // While a permission request is pending the sheet stays open; its result closes it.
            if (pendingDownloadUrl == null) dismiss();
        });

        comments.setOnClickListener(v -> {
            // The comments address is the item's page address with a comment fragment appended. If
            // no app can open it, the error is logged and the sheet closes anyway.
            String commentsUrl = "https://videoportal.example/vuploader/" + finalFeed.getId() + "#comment";
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(commentsUrl)));
            } catch (Exception e) {
                Log.e("---", "Error opening comments: ", e);
            }
            dismiss();
        });

        share.setOnClickListener(v -> {
            String shareUrl = "https://videoportal.example/vuploader/" + finalFeed.getId();
            // The share text is built from the item's page address together with its media link,
            // id and title.
            Share.shareItem(requireContext(), shareUrl, finalFeed.getLink(), finalFeed.getId(), 0, finalFeed.getTitle());
            dismiss();
        });

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fades the content in from transparent over 200 ms.
        view.setAlpha(0f);
        view.animate().alpha(1f).setDuration(200).start();

        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        if (dialog != null) {
            // The view's parent is the sheet container. Clearing its background lets the layout's
            // own background show, and the behavior is read from that container.
            FrameLayout bottomSheet = (FrameLayout) view.getParent();
            if (bottomSheet != null) {
                bottomSheet.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent));
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setFitToContents(true);
                behavior.setPeekHeight(BottomSheetBehavior.PEEK_HEIGHT_AUTO);
                float scale = getResources().getDisplayMetrics().density;
                // The 500 dp cap is converted to pixels with the screen density; for example, a
                // density of 2.0 gives 1000 px. The sheet then opens fully expanded instead of at
                // its peek height.
                int maxHeight = (int) (500 * scale);
                behavior.setMaxHeight(maxHeight);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * fragment reaches its started state. The callback finishes a download left pending by
     * startVideoDownload and always closes the sheet afterwards.
     */
    private final ActivityResultLauncher<String[]> requestPermissionsLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
        // Storage is only asked for up to API 28; later versions need no storage permission.
        Boolean storagePermissionGranted = Build.VERSION.SDK_INT > Build.VERSION_CODES.P || result.getOrDefault(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        // Stays null below API 33, where no notification permission exists; the download call
        // below treats null as granted.
        Boolean notificationPermissionGranted = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notificationPermissionGranted = result.getOrDefault(android.Manifest.permission.POST_NOTIFICATIONS, false);
        }

        // Example: on API 33 only the notification permission was requested, so storage counts as
        // granted. If the user denies notifications, the download still starts, just without
        // progress monitoring.
        if (storagePermissionGranted != null && storagePermissionGranted) {
            if (pendingDownloadUrl != null && pendingDownloadName != null) {
                startDownloadManagerDownload(pendingDownloadUrl, pendingDownloadName, notificationPermissionGranted == null || notificationPermissionGranted);
            }
        } else {
            Toast.makeText(requireContext(), R.string.storage_permission_denied, Toast.LENGTH_LONG).show();
            Log.w("---", "WRITE_EXTERNAL_STORAGE denied");
        }
        dismiss();
    });

    /**
     * Checks Movies/<title>.mp4 in public external storage, with '/' replaced by '_'; for example,
     * "A/B" maps to "A_B.mp4". The file must exist, be a regular file and be readable. Any
     * exception, including one from a null title, yields false.
     */
    private boolean checkLocalFile(String title) {
        try {
            File moviesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            File file = new File(moviesDir, title.replace('/', '_') + ".mp4");
            return file.exists() && file.isFile() && file.canRead();
        } catch (Exception e) {
            Log.e("---", "Error checking local file: ", e);
            return false;
        }
    }

    /**
     * The steps run in a fixed order: the on-disk check, then the first external-app mode, then
     * the second, then the built-in download only when both modes are off. If the first mode's app
     * fails to start, the code falls through to the second mode when that is enabled; otherwise
     * nothing more happens.
     */
    private void startVideoDownload(@NonNull String title, @NonNull String url) {
        boolean modeDVGET = AppController.getInstance().isDvget();
        boolean modeIDM = AppController.getInstance().isIdm();

        if (checkLocalFile(title)) {
            Toast.makeText(requireContext(), R.string.file_already_downloaded, Toast.LENGTH_LONG).show();
            Log.d("---", "File already exists: " + title);
            return;
        }

        if (modeDVGET) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // The first package is preferred over the second, and the URL travels as EXTRA_TEXT.
            if (CardContextMenu.isPackageInstalled("com.dv.adm", requireContext().getPackageManager())) {
                intent.setClassName("com.dv.adm", "com.dv.adm.AEditor");
            } else if (CardContextMenu.isPackageInstalled("com.dv.get", requireContext().getPackageManager())) {
                intent.setClassName("com.dv.get", "com.dv.get.AEditor");
            }
            intent.putExtra(Intent.EXTRA_TEXT, url);
            // If neither package is installed, a toast is shown and the store page is opened
            // instead, and the method returns without trying any other path.
            if (!CardContextMenu.isPackageInstalled("com.dv.adm", requireContext().getPackageManager()) &&
                    !CardContextMenu.isPackageInstalled("com.dv.get", requireContext().getPackageManager())) {
                Toast.makeText(requireContext(), R.string.dvget_not_found, Toast.LENGTH_LONG).show();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dv.adm")));
                } catch (Exception e) {
                    Log.e("---", "Error opening DVGet URL: ", e);
                }
                return;
            }
            try {
                startActivity(intent);
                return;
            } catch (Exception e) {
                Log.e("---", "Error starting DVGet: ", e);
            }
        }

        if (modeIDM) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Three package variants are tried in order. The URL is passed both as an extra and as
            // the intent data.
            if (CardContextMenu.isPackageInstalled("idm.internet.download.manager.adm.lite", requireContext().getPackageManager())) {
                intent.setClassName("idm.internet.download.manager.adm.lite", "idm.internet.download.manager.Downloader");
            } else if (CardContextMenu.isPackageInstalled("idm.internet.download.manager.plus", requireContext().getPackageManager())) {
                intent.setClassName("idm.internet.download.manager.plus", "idm.internet.download.manager.Downloader");
            } else if (CardContextMenu.isPackageInstalled("idm.internet.download.manager", requireContext().getPackageManager())) {
                intent.setClassName("idm.internet.download.manager", "idm.internet.download.manager.Downloader");
            }
            intent.putExtra("secure_uri", url);
            intent.setData(Uri.parse(url));
            if (CardContextMenu.isPackageInstalled("idm.internet.download.manager.adm.lite", requireContext().getPackageManager()) ||
                    CardContextMenu.isPackageInstalled("idm.internet.download.manager.plus", requireContext().getPackageManager()) ||
                    CardContextMenu.isPackageInstalled("idm.internet.download.manager", requireContext().getPackageManager())) {
                try {
                    startActivity(intent);
                    return;
                } catch (Exception e) {
                    Log.e("---", "Error starting IDM: ", e);
                }
            }
            // A failed start and no installed IDM variant both open the store page.
            Toast.makeText(requireContext(), R.string.idm_not_found, Toast.LENGTH_LONG).show();
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=idm.internet.download.manager")));
            } catch (Exception ex) {
                Log.e("---", "Error opening IDM URL: ", ex);
            }
            return;
        }

        if (!modeDVGET && !modeIDM) {
            // These two API ranges do not overlap, so a device needs at most one of the two
            // permissions. Storage is checked first, and only one permission is requested per
            // launch.
            boolean isWriteStoragePermissionRequired = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P;
            boolean isPostNotificationPermissionRequired = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
            // Set before the checks so the permission callback can find the request; on the direct
            // path startDownloadManagerDownload clears it again in its finally block.
            pendingDownloadUrl = url;
            pendingDownloadName = title;

            if (isWriteStoragePermissionRequired && ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Log.d("---", "Requesting WRITE_EXTERNAL_STORAGE");
                requestPermissionsLauncher.launch(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE});
            } else if (isPostNotificationPermissionRequired && ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                Log.d("---", "Requesting POST_NOTIFICATIONS");
                requestPermissionsLauncher.launch(new String[]{android.Manifest.permission.POST_NOTIFICATIONS});
            } else {
                Log.d("---", "All permissions granted");
                startDownloadManagerDownload(url, title, true);
            }
        }
    }

    /**
     * Enqueues the file to public Movies/<title>.mp4 ('/' in the title written as '_'). The finally
     * block clears the pending request whatever the outcome, so a later permission result cannot
     * start it twice.
     */
    private void startDownloadManagerDownload(String url, String title, boolean notificationPermissionGranted) {
        try {
            // The system DownloadManager is looked up through the host activity, so the fragment
            // must still be attached at this point.
            DownloadManager downloadManager = (DownloadManager) requireActivity().getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager == null) {
                Toast.makeText(requireContext(), R.string.download_error, Toast.LENGTH_LONG).show();
                Log.e("---", "DownloadManager is null");
                return;
            }

            Uri uri = Uri.parse(url);
            // The download may run on Wi-Fi or mobile data, including roaming and metered links.
            // Its visible notification is shown by DownloadManager itself, independent of the
            // app's own monitoring.
            DownloadManager.Request request = new DownloadManager.Request(uri)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                    .setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(true)
                    .setAllowedOverMetered(true)
                    .setTitle(title)
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, title.replace('/', '_') + ".mp4")
                    .setMimeType("video/mp4");

            Toast.makeText(requireContext(), R.string.image_downloading, Toast.LENGTH_LONG).show();
            long downloadId = downloadManager.enqueue(request);
            Log.d("---", "Download started: ID=" + downloadId + ", URL=" + url);

            // The download id is handed to DownloadBroadcastReceiver only when notifications are
            // allowed.
            if (notificationPermissionGranted) {
                DownloadBroadcastReceiver.startProgressMonitoring(requireContext(), downloadId);
                Log.d("---", "Started progress monitoring for ID=" + downloadId);
            } else {
                Log.w("---", "Skipping notification due to missing POST_NOTIFICATIONS");
            }
        } catch (Exception e) {
            Log.e("---", "Error downloading: ", e);
            Toast.makeText(requireContext(), R.string.download_error, Toast.LENGTH_LONG).show();
        } finally {
            pendingDownloadUrl = null;
            pendingDownloadName = null;
        }
    }

    /**
     * Returns false both when the package is missing and when it is installed but disabled.
     */
    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
