/*
 * Handles clicks on rows by picking one of four branches from the action code given at
 * construction, and each branch casts the stored owner and view holder to the types it needs. Code
 * 0 calls C(false) and moves focus to F's view. Code 1 forwards the click, then runs detail-screen
 * actions. Code 2 passes the holder's l value to the adapter's listener. Any other code looks up
 * the grid child's holder before forwarding. The casts only succeed when the constructor was given
 * an owner and holder that match the code.
 */
package androidx.leanback.app;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.leanback.widget.P0_2;
import androidx.leanback.widget.R0_2;
import androidx.leanback.widget.U0_2;
import androidx.leanback.widget.c0;
import androidx.leanback.widget.j0_2;
import androidx.leanback.widget.k0_2;
import androidx.leanback.widget.u0_2;
import androidx.leanback.widget.x0_2;
import androidx.leanback.widget.y0_2;
import androidx.recyclerview.widget.E0_2;
import androidx.recyclerview.widget.RecyclerView;

import com.yandex.mobile.ads.impl.L2_2;

import app.feed.VideoDetailsFragment;
import ru.calbero.movies.activity.ClickedActivity;
import ru.calbero.movies.db.MyDB;
import ru.calbero.movies.tv_ui.AdCountdownActivity;
import ru.calbero.movies.util.AppController;

public final class D_2 implements View.OnClickListener {
    /**
     * Action code read in onClick; it fixes the runtime types that d and c must have, so a
     * mismatched owner throws ClassCastException on click.
     */
    public final int b;
    public final Object d;
    public final E0_2 c;

    public D_2(Object owner, E0_2 viewHolder, int action) {
        this.b = action;
        this.d = owner;
        this.c = viewHolder;
    }

    @Override
    public final void onClick(View view) {
        switch (b) {
            case 0: {
                i_2 itemViewClickedListener =
                    ((H_2) ((y_2) d).e).k;
                if (itemViewClickedListener != null) {
                    u0_2 rowViewHolder = (u0_2) c;
                    R0_2 item = (R0_2) rowViewHolder.m;
                    P0_2 row = (P0_2) rowViewHolder.n;
                    t_2 listener = itemViewClickedListener.b;
                    // Focus moves only when T and S are both true, h0 is null and F has a view;
                    // otherwise this branch does nothing.
                    if (listener.T && listener.S && listener.h0 == null && listener.F != null
                            && listener.F.getView() != null) {
                        listener.C(false);
                        listener.F.getView().requestFocus();
                    }
                }
                break;
            }

            case 1: {
                u0_2 rowViewHolder = (u0_2) c;
                androidx.leanback.widget.H_2 ro = (androidx.leanback.widget.H_2) d;
                U0_2 row = (androidx.leanback.widget.J_2) ro.r;
                androidx.leanback.widget.u_2 onItemViewClickedListener = row.n;
                if (onItemViewClickedListener != null) {
                    // The row's own listener runs first, before the detail-action handling below,
                    // and is skipped when unset.
                    onItemViewClickedListener.a(rowViewHolder.m, rowViewHolder.n,
                                                row.e);
                }
                androidx.leanback.widget.K_2 rowPresentationSelector =
                    (androidx.leanback.widget.K_2) ro.s;
                L2_2 listener = rowPresentationSelector.h;
                if (listener != null) {
                    androidx.leanback.widget.d_2 action = (androidx.leanback.widget.d_2) rowViewHolder.n;
                    VideoDetailsFragment fragment = (VideoDetailsFragment) listener.c;
                    boolean skipAd = listener.d;
                    // The row data is treated as an action: id 1 opens playback, 2 scrolls to the
                    // series row, 3 or 4 toggle the favorite, 5 closes the activity, and any other
                    // id falls through with no effect.
                    long actionId = action.a;
                    if (actionId == 1L) {
                        // Opens the video, either directly or after the ad countdown
                        fragment.settings.setOpenFullScreenTV(true);
                        Intent intent;
                        // skipAd chooses the target: true starts ClickedActivity directly, false
                        // starts AdCountdownActivity, and both get the same extras.
                        if (skipAd) {
                            intent = new Intent(fragment.requireContext().getApplicationContext(),
                                    ClickedActivity.class);
                        } else {
                            intent = new Intent(fragment.requireContext().getApplicationContext(),
                                    AdCountdownActivity.class);
                        }
                        // Spaces in the link are escaped, so "a b.mp4" becomes "a%20b.mp4"; other
                        // characters pass unchanged.
                        intent.putExtra("LINK", fragment.video.getLink().replace(" ", "%20"));
                        intent.putExtra("WALLPAPER_INFO", String.valueOf(fragment.video.getId()));
                        intent.putExtra("WALLPAPER_DATE", fragment.video.getTime());
                        intent.putExtra("WALLPAPER_VIEWS", String.valueOf(fragment.video.getViews()));
                        intent.putExtra("WALLPAPER_PREVIEW", fragment.video.getImageUrl());
                        intent.putExtra("WALLPAPER_NAME", fragment.video.getName());
                        intent.putExtra("WALLPAPER_TITLE", fragment.video.getTitle());
                        intent.putExtra("WALLPAPER_CATEGORY", fragment.video.getCategory());
                        fragment.requireContext().startActivity(intent);
                        Toast.makeText(fragment.requireContext(), fragment.video.getTitle(),
                                Toast.LENGTH_SHORT).show();
                    } else if (actionId == 5L) {
                        fragment.requireActivity().finish();
                    } else if (actionId != 3L && actionId != 4L) {
                        if (actionId == 2L) {
                            // The size check keeps get(1) in range, and the instanceof check makes
                            // sure index 1 holds the series row before scrolling; otherwise a
                            // toast is shown.
                            if (fragment.rowsAdapter.c.size() > 1
                                    && fragment.rowsAdapter.c.get(1) instanceof x0_2) {
                                fragment.selectRow(1, true);
                                Log.i("VideoDetailsFragment", "Scrolled to series row");
                            } else {
                                Log.w("VideoDetailsFragment", "Series row not found");
                                Toast.makeText(fragment.requireContext(),
                                        "\u0421\u0435\u0440\u0438\u0438 \u0435\u0449\u0435 \u043d\u0435 \u0437\u0430\u0433\u0440\u0443\u0436\u0435\u043d\u044b",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Toggles the favorite state of the video
                        if (fragment.favorite > 0) {
                            // A favorite value above zero counts as saved, so the click removes
                            // it; the flag is reset even when db is null.
                            MyDB db = fragment.db;
                            if (db != null) {
                                db.delete_ID(fragment.video.getId());
                            }
                            fragment.favorite = 0;
                        } else {
                            MyDB db = fragment.db;
                            if (db != null) {
                                db.addNewFav(fragment.video.getId(), fragment.video.getLink(),
                                        fragment.video.getTime(), fragment.video.getImageUrl(),
                                        fragment.video.getName(), fragment.video.getCategory(),
                                        fragment.video.getTitle(), "favorites");
                            }
                            fragment.favorite = 1;
                        }
                        // Whichever branch ran, the action is refreshed and favorites listeners
                        // are notified after the flag changes.
                        fragment.updateFavoriteAction();
                        Toast.makeText(fragment.requireContext(), fragment.video.getTitle(),
                                Toast.LENGTH_SHORT).show();
                        AppController.getInstance().notifyFavoritesUpdated();
                    }
                }
                break;
            }

            case 2: {
                k0_2 listRowPresenter = (k0_2) d;
                // The adapter listener gets the holder's l value only when the presenter's s is
                // null.
                if (listRowPresenter.s == null) {
                    c0 listRowAdapter = (c0) listRowPresenter.b.getAdapter();
                    j0_2 vh = (j0_2) c;
                    B_2 listener = listRowAdapter.q;
                    if (listener != null) {
                        listener.a(vh.l);
                    }
                }
                break;
            }

            default: {
                RecyclerView gridView =
                    ((y0_2) ((androidx.leanback.widget.H_2) d).r).o;
                u0_2 vh = (u0_2) c;
                // The child holder is looked up from the grid by item view, so its n is paired
                // with the clicked holder's m in the listener call.
                u0_2 itemVh = (u0_2) gridView.getChildViewHolder(vh.itemView);
                y0_2 row = (y0_2) ((androidx.leanback.widget.H_2) d).r;
                androidx.leanback.widget.u_2 listener = row.n;
                if (listener != null) {
                    listener.a(vh.m, itemVh.n, (x0_2) row.e);
                }
                break;
            }
        }
    }
}
