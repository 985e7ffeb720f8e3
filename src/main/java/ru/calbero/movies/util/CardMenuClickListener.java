/*
 * Runs one action from a video card's menu, picked by kind: download the feed's video, open its
 * comments page, or share it. A download first checks for an existing file by title, then tries
 * the external managers switched on in AppController settings, opening a store page when a manager
 * is not installed. When both settings are off, it stores the link on the fragment and asks for a
 * runtime permission if the API level needs one; otherwise it calls the fragment's startDownload.
 * Each branch closes the menu with dismiss, except when a permission request is left pending.
 */
package ru.calbero.movies.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

import ru.calbero.movies.R;
import ru.calbero.movies.model.Feed;

public final class CardMenuClickListener implements View.OnClickListener {
    public final CardContextMenuFragment dialog;
    public final Feed feed;

    /**
     * kind picks the action: 0 downloads, 1 opens the comments page, and any other value shares.
     */
    public CardMenuClickListener(CardContextMenuFragment dialog, Feed feed, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.feed = feed;
    }

    public final int kind;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                Feed item = feed;
                String title = item.getTitle();
                String link = item.getLink();
                CardContextMenuFragment cardContextMenuFragment = dialog;
                ActivityResultLauncher<String[]> permissionLauncher = cardContextMenuFragment.permissionLauncher;
                // These two settings decide which external managers are tried; both may be on, and
                // the dvget one is tried first.
                boolean dvget = AppController.getInstance().isDvget();
                boolean idm = AppController.getInstance().isIdm();
                String PACKAGE_DVGET = "com.dv.adm";
                String ACTIVITY_DVGET = "com.dv.adm.AEditor";
                String PACKAGE_IDM = "idm.internet.download.manager";
                String ACTIVITY_IDM = "idm.internet.download.manager.Downloader";
                String PACKAGE_IDM_PLUS = "idm.internet.download.manager.plus";
                String PACKAGE_IDM_LITE = "idm.internet.download.manager.adm.lite";
                // Once a download manager has handled the link, the remaining options are skipped
                downloadHandling:
                if (CardContextMenuFragment.isVideoDownloaded(title)) {
                    // The check uses the title only, so a different video with the same title
                    // counts as already downloaded.
                    Toast.makeText(cardContextMenuFragment.requireContext(), R.string.file_exist, Toast.LENGTH_LONG).show();
                    Log.d("---", "File already exists: " + title);
                } else {
                    if (dvget) {
                        // The com.dv.adm package wins over com.dv.get when both are enabled; if
                        // neither is, the intent has no component, but it is never started in that
                        // case.
                        Intent intent = new Intent("android.intent.action.MAIN");
                        if (CardContextMenuFragment.isPackageEnabled(cardContextMenuFragment.requireContext().getPackageManager(), PACKAGE_DVGET)) {
                            intent.setClassName(PACKAGE_DVGET, ACTIVITY_DVGET);
                        } else if (CardContextMenuFragment.isPackageEnabled(cardContextMenuFragment.requireContext().getPackageManager(),"com.dv.get")) {
                            intent.setClassName("com.dv.get","com.dv.get.AEditor");
                        }

                        intent.putExtra("android.intent.extra.TEXT", link);
                        // When neither package is enabled, the store page for com.dv.adm opens and
                        // the break skips the idm attempt, even when that setting is on.
                        if (!CardContextMenuFragment.isPackageEnabled(cardContextMenuFragment.requireContext().getPackageManager(), PACKAGE_DVGET) && !CardContextMenuFragment.isPackageEnabled(cardContextMenuFragment.requireContext().getPackageManager(),"com.dv.get")) {
                            Toast.makeText(cardContextMenuFragment.requireContext(), R.string.install_dvget, Toast.LENGTH_LONG).show();

                            try {
                                cardContextMenuFragment.startActivity((new Intent("android.intent.action.VIEW"))
                                        .setData(Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE_DVGET)));
                            } catch (Exception e) {
                                Log.e("---", "Error opening DVGet URL: ", e);
                            }
                            break downloadHandling;
                        } else {
                            try {
                                // Success breaks out, skipping the idm block and the in-app
                                // downloader.
                                cardContextMenuFragment.startActivity(intent);
                                break downloadHandling;
                            } catch (Exception e) {
                                // A failed start falls through: the idm block runs if enabled;
                                // otherwise nothing else is tried and the menu just closes.
                                Log.e("---", "Error starting DVGet: ", e);
                            }
                        }
                    }

                    if (idm) {

                        // Variants are tried lite, then plus, then the base package, each with the
                        // same activity class name.
                        Intent intent = new Intent("android.intent.action.MAIN");
                        if (CardContextMenuFragment.isPackageEnabled(cardContextMenuFragment.requireContext().getPackageManager(), PACKAGE_IDM_LITE)) {
                            intent.setClassName(PACKAGE_IDM_LITE, ACTIVITY_IDM);
                        } else if (CardContextMenuFragment.isPackageEnabled(cardContextMenuFragment.requireContext().getPackageManager(), PACKAGE_IDM_PLUS)) {
                            intent.setClassName(PACKAGE_IDM_PLUS, ACTIVITY_IDM);
                        } else if (CardContextMenuFragment.isPackageEnabled(cardContextMenuFragment.requireContext().getPackageManager(), PACKAGE_IDM)) {
                            intent.setClassName(PACKAGE_IDM, ACTIVITY_IDM);
                        }
                        intent.putExtra("secure_uri", link);
                        intent.setData(Uri.parse(link));
                        if (!CardContextMenuFragment.isPackageEnabled(cardContextMenuFragment.requireContext().getPackageManager(), PACKAGE_IDM_LITE)
                                && (!CardContextMenuFragment.isPackageEnabled(cardContextMenuFragment.requireContext().getPackageManager(), PACKAGE_IDM_PLUS)
                                && (!CardContextMenuFragment.isPackageEnabled(cardContextMenuFragment.requireContext().getPackageManager(), PACKAGE_IDM)))) {
                            // No variant is enabled: the store page below opens, as for a failed start.
                        } else {
                            try {
                                cardContextMenuFragment.startActivity(intent);
                                break downloadHandling;
                            } catch (Exception e) {
                                Log.e("---", "Error starting IDM: ", e);
                            }
                        }
                        // Reached when no variant is enabled or starting one failed; the store
                        // page always points to the base package, whichever variant was expected.
                        Toast.makeText(cardContextMenuFragment.requireContext(), R.string.install_idm, Toast.LENGTH_LONG).show();
                        try {
                            cardContextMenuFragment.startActivity((new Intent("android.intent.action.VIEW"))
                                    .setData(Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE_IDM)));
                        } catch (Exception e2) {
                            Log.e("---", "Error opening IDM URL: ", e2);
                        }
                    }

                    // The in-app downloader is used only when both settings are off; a manager
                    // that failed to start does not fall back to it.
                    if (!dvget && !idm) {
                        boolean isAndroid9OrBelow = Build.VERSION.SDK_INT <= Build.VERSION_CODES.P;
                        boolean isAndroid13OrAbove = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
                        // Link and title are stored on the fragment before any request, since this
                        // method returns without downloading when it asks for a permission.
                        cardContextMenuFragment.pendingUrl = link;
                        cardContextMenuFragment.pendingTitle = title;
                        // Storage write permission is asked only up to API 28, and notification
                        // permission only from API 33; on API 29 to 32 the download starts with no
                        // check. At most one permission is requested per tap.
                        if (isAndroid9OrBelow && ContextCompat.checkSelfPermission(cardContextMenuFragment.requireContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            Log.d("---", "Requesting WRITE_EXTERNAL_STORAGE");
                            permissionLauncher.launch(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                            // The sheet stays open until the result arrives; the result handler closes it.
                            return;
                        } else if (isAndroid13OrAbove && ContextCompat.checkSelfPermission(cardContextMenuFragment.requireContext(), "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                            Log.d("---", "Requesting POST_NOTIFICATIONS");
                            permissionLauncher.launch(new String[]{"android.permission.POST_NOTIFICATIONS"});
                            return;
                        } else {
                            Log.d("---", "All permissions granted");
                            cardContextMenuFragment.startDownload(link, title,true);
                        }
                    }
                }

                // Runs on every download path but a permission request, including after a store
                // redirect or the existing-file toast.
                cardContextMenuFragment.dismiss();
                break;
            case 1:
                cardContextMenuFragment = dialog;
                // For feed id 42 the page path ends in /vuploader/42#comment.
                String url = "https://videos.example/vuploader/" + feed.getId() + "#comment";

                try {
                    cardContextMenuFragment.startActivity((new Intent("android.intent.action.VIEW"))
                            .setData(Uri.parse(url)));
                } catch (Exception e) {
                    // If no app can open the link, the error is only logged; the menu is dismissed
                    // either way.
                    Log.e("CardContextMenu", "Error opening comments: ", e);
                }
                cardContextMenuFragment.dismiss();
                break;
            default:
                Feed sharedFeed = feed;
                // Shares the feed's page URL, which is the comments URL without the anchor,
                // together with its direct link and title.
                String pageUrl = "https://videos.example/vuploader/" + sharedFeed.getId();
                CardContextMenuFragment fragment = dialog;
                AdHelper.shareUrl(fragment.requireContext(), pageUrl, sharedFeed.getLink(), 0,sharedFeed.getTitle());
                fragment.dismiss();
                break;
        }
    }
}
