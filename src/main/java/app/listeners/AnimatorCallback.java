package app.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/* Imports used only by the library kinds below, which stay out of the build.
import androidx.appcompat.widget.ActionBarOverlayLayout;
import androidx.leanback.widget.j0_2;
import androidx.transition.B_2;
import androidx.vectordrawable.graphics.drawable.c_2;
import androidx.vectordrawable.graphics.drawable.g_2;

import java.util.ArrayList;
*/

import ru.calbero.movies.activity.ClickedActivity;

/**
 * kind selects the target type. Events a kind doesn't handle fall back to the adapter's empty
 * methods.
 */
public final class AnimatorCallback extends AnimatorListenerAdapter {

    public final int kind;
    public final Object target;

    public AnimatorCallback(Object target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (kind){

            case 0:{
                ClickedActivity clickedActivity = (ClickedActivity) target;
                // Hides both views that PlaybackTask action 5 made visible.
                clickedActivity.contentView.setVisibility(View.GONE);
                clickedActivity.previewImage.setVisibility(View.GONE);
                break;
            }
            /* These kinds serve library classes that are not part of this app and stay out of the build.
            case 1:{
                // Cleared identically on end and cancel, so state resets however the animation
                // stops.
                ActionBarOverlayLayout overlayLayout = (ActionBarOverlayLayout)target;
                overlayLayout.x = null;
                overlayLayout.k = false;
                break;
            }
            case 2:{
                ((j0_2)target).v = null;
                break;
            }
            case 3:{
                B_2 transition = (B_2) target;

                transition.end();
                // Detaches itself so a reused animator doesn't end the transition again.
                animator.removeListener(this);
                break;
            }
            // Kind 4 and unknown kinds notify the drawable's callbacks. Only kind 4 also gets
            // start events.
            case 4:
            default:{
                g_2 drawable = (g_2) target;
                // A copy is iterated so callbacks can add or remove themselves without disturbing
                // the loop.
                ArrayList<c_2> callbacks = new ArrayList<>(drawable.f);
                for (int i = 0, length = callbacks.size(); i < length; i++) {
                    callbacks.get(i).onAnimationEnd(drawable);
                }
                break;
            }
            */
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (kind){

            /* These kinds serve library classes that are not part of this app and stay out of the build.
            case 4:{
                g_2 drawable = (g_2) target;
                ArrayList<c_2> callbacks = new ArrayList<>(drawable.f);
                for (int i = 0, length = callbacks.size(); i < length; i++) {
                    callbacks.get(i).onAnimationStart(drawable);
                }
                break;
            }
            */
            default:{
                super.onAnimationStart(animator);
                break;
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (kind){

            /* These kinds serve library classes that are not part of this app and stay out of the build.
            case 1:{
                ActionBarOverlayLayout overlayLayout = (ActionBarOverlayLayout)target;
                overlayLayout.x = null;
                overlayLayout.k = false;
                break;
            }
            */
            default:{
                super.onAnimationCancel(animator);
                break;
            }
        }
    }
}
