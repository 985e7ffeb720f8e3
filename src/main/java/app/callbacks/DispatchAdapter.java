package app.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.feed.MainFragment;
import app.feed.ResultConsumer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.function.Consumer;

import ru.calbero.movies.MainActivity;
import ru.calbero.movies.activity.ClickedActivity;
import ru.calbero.movies.util.BackupCallback;
import ru.calbero.movies.util.CardContextMenuFragment;
import ru.calbero.movies.util.FeedRequestFactory;

/**
 * One adapter serves many callback interfaces. Methods with several behaviours branch on kind, and
 * each branch casts target to its own type. A kind that does not match its target type fails with
 * ClassCastException when the callback runs.
 */
public final class DispatchAdapter implements TabLayoutMediator.TabConfigurationStrategy, ActivityResultCallback, Response.ErrorListener {
   public final int kind;
   public final Object target;

   public DispatchAdapter(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public void onActivityResult(Object obj) {
      Object target = this.target;
      // Kind 4 takes a permission map for ClickedActivity. Kind 5 takes a result for
      // MainFragment's search. Every other kind takes a permission map for
      // CardContextMenuFragment.
      switch (this.kind) {
         case 4: {
            Boolean notificationsGranted = null;
            ClickedActivity clickedActivity = (ClickedActivity) target;
            Map permissions = (Map) obj;
            // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that,
            // notificationsGranted stays null, so notify ends up false.
            if (Build.VERSION.SDK_INT >= 33) {
               // A key missing from the result map counts as denied.
               notificationsGranted = (Boolean) permissions.getOrDefault("android.permission.POST_NOTIFICATIONS", Boolean.FALSE);
            }

            // Here the download starts even if notifications were refused; only the notify flag
            // changes. The download is skipped only when the pending data is missing.
            if (clickedActivity.pendingUrl != null && clickedActivity.pendingTitle != null) {
               String pendingUrl = clickedActivity.pendingUrl;
               String pendingTitle = clickedActivity.pendingTitle;
               boolean notify;
               if (notificationsGranted != null && notificationsGranted.booleanValue()) {
                  notify = true;
               } else {
                  notify = false;
               }

               clickedActivity.enqueueDownload(pendingUrl, pendingTitle, notify);
            } else {
               Toast.makeText(clickedActivity, 2132017277, Toast.LENGTH_LONG).show();
               Log.w("---", "Pending download data is null");
            }
            break;
         }
         case 5: {
            MainFragment mainFragment = (MainFragment) target;
            ActivityResult result = (ActivityResult) obj;
            int cardWidth = MainFragment.CARD_WIDTH;
            int resultCode = result.getResultCode();
            Intent data = result.getData();
            // -1 is Activity.RESULT_OK. A null, empty or whitespace-only query resets the screen
            // to its normal lists instead of searching.
            if (resultCode == -1 && data != null) {
               String query = data.getStringExtra("SEARCH_QUERY");
               if (query == null || query.trim().isEmpty()) {
                  mainFragment.searching = false;
                  mainFragment.initLists();
               } else {
                  try {
                     // UTF-8 is a charset every Java runtime must support, so the catch block
                     // below is only a fallback.
                     String encodedQuery = URLEncoder.encode(query, "UTF-8");
                     mainFragment.searching = true;
                     // Old results are cleared before the new request so entries from two searches
                     // never mix.
                     mainFragment.searchResults.clear();
                     String feedUrl = "https://api.catalog.example/api_082026.php?op=4&v=49&q=" + encodedQuery;
                     // Queued requests tagged search_request are cancelled before the new one is
                     // queued.
                     mainFragment.appController.cancelPendingRequests("search_request");
                     mainFragment.appController.addToRequestQueue(FeedRequestFactory.createFeedRequest(mainFragment.requireContext(), null, 1, feedUrl, null, new ResultConsumer(mainFragment, 0), new ResultConsumer(mainFragment, 1)));
                  } catch (UnsupportedEncodingException e) {
                     Log.e("MainFragment", "URL encoding error: " + e.getMessage());
                     Toast.makeText(mainFragment.requireContext(), "Ошибка кодирования запроса", Toast.LENGTH_SHORT).show();
                     mainFragment.searching = false;
                     mainFragment.initLists();
                  }
               }
            } else if (resultCode == Activity.RESULT_CANCELED && data != null && data.getBooleanExtra("SEARCH_CANCELED", false)) {
               mainFragment.searching = false;
               mainFragment.initLists();
            }
            break;
         }
         default: {
            CardContextMenuFragment cardContextMenuFragment = (CardContextMenuFragment) target;
            Map map = (Map) obj;
            // Throws NullPointerException at once if target is null.
            cardContextMenuFragment.getClass();
            // Storage permission gates the download. If the key is missing it counts as denied and
            // a toast is shown. From API 29 on no storage permission is needed.
            final Boolean storageGranted = Build.VERSION.SDK_INT > 28 || (Boolean) map.getOrDefault("android.permission.WRITE_EXTERNAL_STORAGE", Boolean.FALSE);
            Boolean notificationsGranted = null;
            if (Build.VERSION.SDK_INT >= 33) {
               notificationsGranted = (Boolean) map.getOrDefault("android.permission.POST_NOTIFICATIONS", Boolean.FALSE);
            }

            if (storageGranted != null && storageGranted.booleanValue()) {
               // If storage is granted but no download is pending, nothing happens and no message
               // is shown.
               if (cardContextMenuFragment.pendingUrl != null && cardContextMenuFragment.pendingTitle != null) {
                  String pendingUrl = cardContextMenuFragment.pendingUrl;
                  String pendingTitle = cardContextMenuFragment.pendingTitle;
                  boolean notify;
                  if (notificationsGranted != null && notificationsGranted.booleanValue()) {
                     notify = true;
                  } else {
                     notify = false;
                  }

                  cardContextMenuFragment.startDownload(pendingUrl, pendingTitle, notify);
               }
            } else {
               Toast.makeText(cardContextMenuFragment.requireContext(), 2132017660, Toast.LENGTH_LONG).show();
               Log.w("CardContextMenu", "WRITE_EXTERNAL_STORAGE denied");
            }
            cardContextMenuFragment.dismiss();
            break;
         }
      }

   }

   @Override // com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
   public void onConfigureTab(TabLayout.Tab tab, int i) {
      // i must be a valid index into tabIcons. The entry is unboxed, so a null icon throws.
      tab.setIcon(((Integer) ((MainActivity) this.target).tabIcons.get(i)).intValue());
   }

   @Override
   public void onErrorResponse(VolleyError volleyError) {
      switch (this.kind) {
         // The callback is notified before the error is logged.
         case 27:
            ((BackupCallback) this.target).onError();
            Log.e("BackupHelper", "Network error: " + volleyError.getMessage());
            break;
         default:
            Consumer consumer = (Consumer) this.target;
            Log.e("---", "Volley error: " + volleyError.toString(), volleyError);
            // target may be null; the error is then only logged. The consumer receives the
            // VolleyError wrapped in an Exception.
            if (consumer != null) {
               consumer.accept(new Exception(volleyError));
            }
            break;
      }

   }
}
