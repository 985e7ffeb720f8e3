package app.listeners;

import views.ViewRefs;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.Snackbar;

/* Imports used only by the library kind below, which stays out of the build.
import io.appmetrica.analytics.impl.nc;
import io.appmetrica.analytics.locationapi.internal.LocationControllerObserver;
*/

import ru.calbero.movies.R;
import ru.calbero.movies.activity.ClickedActivity;
import ru.calbero.movies.model.Feed;
import ru.calbero.movies.util.CardContextMenuFragment;

/**
 * kind decides how target and payload are cast. A mismatched pair throws ClassCastException in
 * run.
 */
public final class DeferredAction implements Runnable {

    public final int kind;
    public final Object target;
    public final Object payload;
    public final boolean flag;

    public DeferredAction(Object target, boolean flag, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
        this.payload = payload;
    }

    /* These kinds serve library classes that are not part of this app and stay out of the build.
    /**
     * Fixes kind to 1, so these arguments always reach the nc branch.
     */
    /* These kinds serve library classes that are not part of this app and stay out of the build.
    public DeferredAction(nc target, LocationControllerObserver payload, boolean flag){
        super();
        this.kind = 1;
        this.target = target;
        this.payload = payload;
        this.flag = flag;
    }
    */

    @Override
    public void run() {
        switch(kind){

            case 0:{
                ClickedActivity clickedActivity = (ClickedActivity) target;
                ViewRefs activityBinding = (ViewRefs) payload;
                // Nothing happens when authorized. The snackbar action opens the license screen
                // through ActionClickListener 0.
                if (!flag) {
                    String auth = clickedActivity.getString(R.string.not_authorize);
                    Snackbar.make((ConstraintLayout) activityBinding.root, auth, Snackbar.LENGTH_LONG)
                            .setAction(R.string.not_authorize, new ActionClickListener(clickedActivity, 0))
                            .setDuration(8000)
                            .show();
                }

                break;
            }
            /* These kinds serve library classes that are not part of this app and stay out of the build.
            case 1:{
                nc ncObj = (nc) target;

                nc.a(ncObj, (LocationControllerObserver)payload, flag);

                break;
            }
            */
            // Kind 2 and any unknown kind land here. flag true means the feed was removed from
            // favorites.
            case 2:
            default:{
                CardContextMenuFragment fragment = (CardContextMenuFragment)target;
                Feed f = (Feed)payload;
                Toast.makeText(fragment.requireContext(),
                        flag ? R.string.remove_fav : R.string.add_fav,
                        Toast.LENGTH_SHORT).show();

                // setPackage keeps the broadcast inside this app.
                Intent intent = new Intent("ru.calbero.movies_broadcast")
                        .setPackage(fragment.requireContext().getPackageName())
                        .putExtra("refresh", true)
                        .putExtra("feed_id", f.getId());
                fragment.requireContext().sendBroadcast(intent);

                Log.d("CardContextMenu", (flag ? "Removed from" : "Added to") + " favorites: ID=" + f.getId());

                // 🔹 Закрываем диалог
                fragment.dismiss();
                break;
            }

        }
    }

}
