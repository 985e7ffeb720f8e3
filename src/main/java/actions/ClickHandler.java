package actions;

/* Imports used only by the library kinds below, which stay out of the build.
import A0.m_2;
import A0.n_2;

import adapters.FeedAdapter;

import com.google.android.material.datepicker.MaterialDatePicker;
import com.yandex.div.core.view2.errors.ErrorView;
import com.yandex.div.internal.widget.SelectView;
import com.yandex.div.internal.widget.SwitchView;
import com.yandex.div.internal.widget.menu.OverflowMenuWrapper;
import com.yandex.mobile.ads.features.debugpanel.ui.IntegrationInspectorActivity;

import h0.O_2;
import h0.Z_2;

import p1.p_2;
import p1.u_2;

import q0.F_2;
*/

import app.fragments.MainFragment;
import app.fragments.SearchFragment;

import android.content.Intent;
import android.view.View;

import ru.calbero.movies.MainActivity;
import ru.calbero.movies.activity.License;
import ru.calbero.movies.tv_ui.SearchActivity;

/**
 * Type picks the branch, and target must be an instance of the class that branch casts to, or the
 * click throws ClassCastException.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ClickHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object obj = this.target;
        switch (type) {
            case 0:
                MainActivity mainActivity = (MainActivity) obj;
                mainActivity.startActivity(new Intent(mainActivity, License.class));
                break;
            case 1:
                MainFragment mainFragment = (MainFragment) obj;
                mainFragment.recyclerView.smoothScrollToPosition(0);
                break;
            case 2:
                ((SearchFragment) obj).recyclerView.smoothScrollToPosition(0);
                break;
            case 3:
                app.feed.MainFragment feedFragment = (app.feed.MainFragment) obj;
                Intent intent = new Intent(feedFragment.requireContext(), SearchActivity.class);
                feedFragment.resultLauncher.launch(intent);
                break;
            /* These kinds serve library classes that are not part of this app and stay out of the build.
            case 4:
                // Cases 4 to 9 forward the click, with the clicked view, to static handlers on the
                // target's class.
                ErrorView.a((ErrorView) obj, view);
                break;
            case 5:
                MaterialDatePicker.g((MaterialDatePicker) obj, view);
                break;
            case 6:
                IntegrationInspectorActivity.d((IntegrationInspectorActivity) obj, view);
                break;
            case 7:
                SelectView.c((SelectView) obj, view);
                break;
            case 8:
                SwitchView.a((SwitchView) obj, view);
                break;
            case 9:
                OverflowMenuWrapper.a((OverflowMenuWrapper) obj, view);
                break;
            case 10:
                p_2 toggledView = (p_2) obj;
                toggledView.o(!toggledView.r0);
                break;
            case 11:
                p_2 controlView = ((p1.e_2) obj).m;
                O_2 player = controlView.q0;
                // Parameters change only when a player exists and the check with 29 passes.
                // Otherwise nothing happens and the menu stays open.
                if (player != null && ((L0.e_2) player).c(29)) {
                    Z_2 current = ((F_2) controlView.q0).F();
                    O_2 player2 = controlView.q0;
                    n_2 currentParams = (n_2) current;
                    currentParams.getClass();
                    m_2 builder = new m_2(currentParams);
                    builder.b(1);
                    builder.i(1, false);
                    Z_2 updated = builder.a();
                    ((F_2) player2).S(updated);
                    FeedAdapter feedAdapter = controlView.m;
                    String string = controlView.getResources().getString(2132017335);
                    ((String[]) feedAdapter.items)[1] = string;
                    controlView.r.dismiss();
                    break;
                }
                break;
            case 12:
                p1.k_2 holder = (p1.k_2) obj;
                p_2 menuView = holder.o;
                int bindingAdapterPosition = holder.getBindingAdapterPosition();
                View anchorView = menuView.G;
                // Row 0 opens the first sub-menu and row 1 the second. Any other position,
                // including RecyclerView.NO_POSITION (-1), only dismisses the menu.
                if (bindingAdapterPosition != 0) {
                    if (bindingAdapterPosition != 1) {
                        menuView.r.dismiss();
                        break;
                    } else {
                        p1.e_2 secondAdapter = menuView.p;
                        // Throws NullPointerException before the sub-menu is shown if there is no
                        // anchor view.
                        anchorView.getClass();
                        menuView.e(secondAdapter, anchorView);
                        break;
                    }
                } else {
                    p1.i_2 firstAdapter = menuView.n;
                    anchorView.getClass();
                    menuView.e(firstAdapter, anchorView);
                    break;
                }
            case 13:
                p_2 controlView2 = ((p1.e_2) obj).m;
                O_2 player3 = controlView2.q0;
                if (player3 != null && ((L0.e_2) player3).c(29)) {
                    Z_2 current2 = ((F_2) controlView2.q0).F();
                    O_2 player4 = controlView2.q0;
                    n_2 currentParams2 = (n_2) current2;
                    currentParams2.getClass();
                    m_2 builder2 = new m_2(currentParams2);
                    builder2.b(3);
                    builder2.d();
                    builder2.f();
                    builder2.h();
                    Z_2 updated2 = builder2.a();
                    ((F_2) player4).S(updated2);
                    controlView2.r.dismiss();
                    break;
                }
                break;
            default:
                u_2 animatedView = (u_2) obj;
                // Runs for every click. Afterwards only the two listed ids start an animator, and
                // any other id starts none.
                animatedView.g();
                if (view.getId() != 2131427681) {
                    if (view.getId() == 2131427680) {
                        animatedView.r.start();
                        break;
                    }
                } else {
                    animatedView.q.start();
                    break;
                }
                break;
            */
        }
    }
}
