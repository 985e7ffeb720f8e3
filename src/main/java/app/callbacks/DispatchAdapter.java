package app.callbacks;

/* Imports used only by the library kinds below, which stay out of the build.
import G1.B_2;
import G1.F_2;
import G1.Z_2;

import android.app.usage.UsageStatsManager;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.canvas.CanvasCompat;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.navigation.NavigationView;
import com.yandex.div.core.view2.divs.tabs.DivTabsBinder;
import com.yandex.div.core.view2.divs.widgets.DivPagerView;
import com.yandex.div.internal.widget.indicator.PagerIndicatorView;
import com.yandex.div.internal.widget.tabs.BaseDivTabbedCardUi;

import h0.I_2;
import h0.M_2;
import h0.V_2;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;
import io.appmetrica.analytics.coreapi.internal.servicecomponents.ActivationBarrierCallback;
import io.appmetrica.analytics.impl.G2_2;
import io.appmetrica.analytics.impl.e6;
import io.appmetrica.analytics.impl.i2;

import java.util.ArrayList;
import java.util.List;

import m1.D_2;

import q0.C_2;
*/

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
import ru.calbero.movies.R;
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

   /* These kinds serve library classes that are not part of this app and stay out of the build.
   public DispatchAdapter(r0.a_2 eventTime, Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   /**
    * This overload always sets kind to 26, whatever arguments it is given.
    */
   /* These kinds serve library classes that are not part of this app and stay out of the build.
   public DispatchAdapter(r0.a_2 eventTime, Object target, long value) {
      this.kind = 26;
      this.target = target;
   }

   @Override
   public void a(long time, k0.t_2 data) {
      // Kind 14 routes to d and every other kind to e. Both branches read c, so target must be a
      // D_2.
      switch (this.kind) {
         case 14:
            F0.b_2.d(time, data, ((D_2) this.target).c);
            return;
         default:
            F0.b_2.e(time, data, ((D_2) this.target).c);
            return;
      }
   }

   @Override
   public void accept(Object obj) {
      ((B_2) this.target).a((c1.a_2) obj);
   }

   @Override
   public Object apply(Object obj) {
      return G2_2.b((i2) this.target, (UsageStatsManager) obj);
   }
   */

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
               Toast.makeText(clickedActivity, R.string.error, Toast.LENGTH_LONG).show();
               Log.w("---", "Pending download data is null");
            }
            break;
         }
         case 5: {
            MainFragment mainFragment = (MainFragment) target;
            ActivityResult result = (ActivityResult) obj;
            int resultCode = result.getResultCode();
            Intent data = result.getData();
            // A null, empty or whitespace-only query resets the screen
            // to its normal lists instead of searching.
            if (resultCode == Activity.RESULT_OK && data != null) {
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
            // Below API 33 there is no notification permission, so null counts as allowed.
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
                  if (notificationsGranted == null || notificationsGranted.booleanValue()) {
                     notify = true;
                  } else {
                     notify = false;
                  }

                  cardContextMenuFragment.startDownload(pendingUrl, pendingTitle, notify);
               }
            } else {
               Toast.makeText(cardContextMenuFragment.requireContext(), R.string.storage_permission_denied, Toast.LENGTH_LONG).show();
               Log.w("CardContextMenu", "WRITE_EXTERNAL_STORAGE denied");
            }
            cardContextMenuFragment.dismiss();
            break;
         }
      }

   }

   /* These kinds serve library classes that are not part of this app and stay out of the build.
   @Override
   public long c(long time) {
      F0.s_2 info = (F0.s_2) this.target;
      // For example, time 2,500,000 with e = 30 gives 75. The bounds passed along with it are 0
      // and j - 1.
      return k0.B_2.i(time * info.e / 1000000L, 0L, info.j - 1L);
   }

   @Override // s_2
   public Z_2 d(int i, V_2 group, int[] flags) {
      Z_2 result;
      n_2 params = (n_2) this.target;
      B_2 builder = F_2.k();
      // flags is read in parallel with the group entries, so it needs at least group.a elements.
      for (int index = 0; index < group.a; index++) {
         builder.a(new k_2(i, group, index, params, flags[index]));
      }
      result = builder.f();
      return result;
   }

   public void e() {
      PagerIndicatorView.a((PagerIndicatorView) this.target);
   }

   @Override // com.yandex.div.internal.widget.tabs.BaseDivTabbedCardUi.Input
   public List getTabs() {
      return DivTabsBinder.a((ArrayList) this.target);
   }

   @Override
   public void invoke(Object obj) {
      // Kinds 17 to 22 pass the stored target to an M_2 listener method. Kinds 24, 25 and any
      // other kind treat obj as r0.h.
      switch (this.kind) {
         case 17:
            ((M_2) obj).onMediaMetadataChanged((h0.D_2) this.target);
            return;
         case 18:
            ((M_2) obj).onTrackSelectionParametersChanged((h0.Z_2) this.target);
            return;
         case 19:
            ((M_2) obj).onCues((j0.c_2) this.target);
            return;
         case 20:
            ((M_2) obj).onMediaMetadataChanged(((C_2) this.target).b.S);
            return;
         case 21:
            ((M_2) obj).onMetadata((h0.F_2) this.target);
            return;
         case 22:
            ((M_2) obj).onDeviceInfoChanged((h0.j_2) this.target);
            return;
         case 24:
            ((r0.h) obj).o = (I_2) this.target;
            return;
         case 25:
            q0.g_2 update = (q0.g_2) this.target;
            r0.h state = (r0.h) obj;
            // These values add up, so every call adds g and e again.
            state.y += update.g;
            state.z += update.e;
            return;
         default:
            ((r0.h) obj).getClass();
            return;
      }
   }
   */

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

   /* These kinds serve library classes that are not part of this app and stay out of the build.
   @Override
   public void onWaitFinished() {
      e6.a((e6) this.target);
   }

   @Override
   public boolean perform(View view, J.o_2 arguments) {
      return BottomSheetDragHandleView.c((BottomSheetDragHandleView) this.target, view);
   }

   @Override // com.google.android.material.canvas.CanvasCompat
   public void run(Canvas canvas) {
      switch (this.kind) {
         // Kind 9 draws a MaskableFrameLayout; any other kind draws a NavigationView.
         case 9:
            MaskableFrameLayout.b((MaskableFrameLayout) this.target, canvas);
            return;
         default:
            NavigationView.a((NavigationView) this.target, canvas);
            return;
      }
   }
   */
}
