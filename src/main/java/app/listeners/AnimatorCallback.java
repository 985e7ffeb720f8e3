package app.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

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
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (kind){

            default:{
                super.onAnimationStart(animator);
                break;
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (kind){

            default:{
                super.onAnimationCancel(animator);
                break;
            }
        }
    }
}
