package actions;

/* Imports used only by the library kinds below, which stay out of the build.
import D0.L_2;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.internal.ViewUtils;
import com.yandex.mobile.ads.impl.jh;
import com.yandex.mobile.ads.impl.vg2;

import io.appmetrica.analytics.impl.nc;

import k0.B_2;

import q0.C_2;
import q0.F_2;
import q0.x_2;
*/

import com.google.android.material.snackbar.Snackbar;

import ru.calbero.movies.MainActivity;
import ru.calbero.movies.R;

public final class BooleanActionRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final boolean value;

    /**
     * The constructor takes value before type and target, unlike the other runnables here.
     */
    public BooleanActionRunnable(boolean value, int type, Object target) {
        this.type = type;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        int type = this.type;
        boolean flag = this.value;
        Object obj = this.target;
        switch (type) {
            case 0:
                MainActivity mainActivity = (MainActivity) obj;
                // The snackbar shows only when the flag is false. setDuration(8000) replaces the
                // length passed to make, and its action opens License through ClickHandler type 0.
                if (!flag) {
                    String string = mainActivity.getString(R.string.not_authorize);
                    Snackbar.make(mainActivity.binding.rootLayout, string, Snackbar.LENGTH_LONG).setAction(R.string.not_authorize, new ClickHandler(mainActivity, 0)).setDuration(8000).show();
                    break;
                }
                break;
            /* These kinds serve library classes that are not part of this app and stay out of the build.
            case 1:
                ViewUtils.a((View) obj, flag);
                break;
            case 2:
                jh.a_2.j((jh.a_2) obj, flag);
                break;
            case 3:
                vg2.c((ViewGroup) obj, flag);
                break;
            case 4:
                nc.a((nc) obj, flag);
                break;
            default:
                C_2 listener = ((L_2) obj).b;
                String constant = B_2.a;
                F_2 player = listener.b;
                // Nothing is stored or sent when the player's flag already equals value, so
                // repeated identical calls have no effect.
                if (player.d0 != flag) {
                    player.d0 = flag;
                    player.m.e(23, new x_2(flag, 1));
                    break;
                }
                break;
            */
        }
    }
}
