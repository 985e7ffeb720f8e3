package app.callbacks;

/* Imports used only by the library kinds below, which stay out of the build.
import G1.B_2;
import G1.F_2;
import G1.Z_2;

import android.app.ActivityManager;

import h0.V_2;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;
import io.appmetrica.analytics.screenshot.impl.a0_2;
import io.appmetrica.analytics.screenshot.impl.d0_2;
*/

import app.feed.TextPresenter;
import app.feed.VideoDetailsFragment;
import app.listeners.EpisodeSpinnerListener;
import app.tasks.PostTask;

import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

import ru.calbero.movies.R;
import ru.calbero.movies.activity.ClickedActivity;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.util.Episode;

/**
 * kind only selects the onLoaded branch.
 */
public final class ResultCallback {
   public final int kind;
   public final Object target;
   public final Object extra;
   public final Object other;

   public ResultCallback(Object target, Object extra, Object other, int kind) {
      this.kind = kind;
      this.target = target;
      this.extra = extra;
      this.other = other;
   }

   public void onLoaded(String anyLinks, ArrayList urls) {
      switch (this.kind) {
         case 1: {
            ClickedActivity clickedActivity = (ClickedActivity) this.target;
            Spinner seriesSpinner = (Spinner) this.extra;
            ImageView fullscreenButton = (ImageView) this.other;
            Log.d("---", "Received series: " + urls.size() + " items");
            if (!urls.isEmpty()) {
               clickedActivity.items = urls;
               ArrayList titles = new ArrayList<>();
               // The placeholder sits at spinner position 0, so the title at position p belongs to
               // items[p - 1].
               titles.add("Выберите серию");
               Iterator iterator = clickedActivity.items.iterator();

               while (iterator.hasNext()) {
                  String title = ((Episode) iterator.next()).title;
                  // A null title gets a fallback label, so the title list stays the same length as
                  // items.
                  if (title == null) {
                     title = "Серия без названия";
                  }

                  titles.add(title);
               }

               ArrayAdapter adapter = new ArrayAdapter<>(clickedActivity, R.layout.spinner_item, titles);
               adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
               seriesSpinner.setAdapter(adapter);
               seriesSpinner.setVisibility(View.VISIBLE);
               seriesSpinner.setOnItemSelectedListener(new EpisodeSpinnerListener(clickedActivity, fullscreenButton));
            } else {
               // An empty result hides the spinner but leaves items from an earlier load
               // unchanged.
               seriesSpinner.setVisibility(View.GONE);
            }
            break;
         }
         default: {
            TextPresenter presenter = (TextPresenter) this.target;
            Feed feed = (Feed) this.extra;
            TextView viewsText = (TextView) this.other;
            VideoDetailsFragment fragment = (VideoDetailsFragment) presenter.fragment;

            // Any exception while updating the UI is logged and swallowed here, so it never
            // reaches the caller.
            try {
               // The view count text is set even when no URLs were found.
               viewsText.setText("Просмотров: " + feed.getViews() + "\n" + anyLinks);
               if (urls.isEmpty()) {
                  Log.i("VideoDetailsFragment", "No URLs extracted from HTML response");
               } else {
                  Log.i("VideoDetailsFragment", "Extracted URLs: " + urls.toString());
                  VideoDetailsFragment.addEpisodesRow(fragment, urls);
                  fragment.rowAdapter.notifyArrayItemRangeChanged(1, fragment.rowAdapter.size() - 1);
                  // getView() is null when the fragment has no view, and then the follow-up task
                  // is skipped. Otherwise it is posted to run on a later turn of the main message
                  // loop.
                  if (fragment.getView() != null) {
                     fragment.getView().post(new PostTask(presenter, 8));
                  }
               }
            } catch (Exception e) {
               Log.e("VideoDetailsFragment", "Error in callback: " + e.getMessage(), e);
            }
            break;
         }
      }

   }

   /* These kinds serve library classes that are not part of this app and stay out of the build.
   @Override
   public Object apply(Object obj) {
      return a0_2.a((d0_2) this.target, (a0_2) this.extra, (io.appmetrica.analytics.screenshot.impl.m_2) this.other, (ActivityManager) obj);
   }

   @Override
   public Z_2 d(int i, V_2 group, int[] flags) {
      Z_2 result;
      n_2 params = (n_2) this.target;
      String tag = (String) this.extra;
      String otherTag = (String) this.other;
      B_2 builder = F_2.k();
      for (int index = 0; index < group.a; index++) {
         builder.a(new r_2(i, group, index, params, flags[index], tag, otherTag));
      }
      result = builder.f();
      return result;
   }
   */
}
