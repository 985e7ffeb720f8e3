package app.listeners;

import android.util.Log;
import android.view.View;

/* Imports used only by the library kinds below, which stay out of the build.
import com.google.android.material.snackbar.Snackbar;
import com.yandex.div.core.view2.BindingContext;
import com.yandex.div.core.view2.divs.DivActionBinder;
import com.yandex.div.json.expressions.Expression;
*/

import adapters.HistoryViewHolder;
import app.dispatch.BackupDialogHolder;
import app.fragments.AboutFragment;
import app.fragments.AboutFragmentTask;
import androidx.appcompat.app.AppCompatDialog;

import ru.calbero.movies.activity.ClickedActivity;
import ru.calbero.movies.util.AppController;

/**
 * kind selects how target and argument are cast. An unknown kind does nothing.
 */
public final class ClickDispatcher implements View.OnClickListener {

    public final int kind;
    public final Object target;
    public final Object argument;

    public ClickDispatcher(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {

            case 1: {
                HistoryViewHolder viewHolder = (HistoryViewHolder) target;
                View itemView = (View) argument;

                // Logs -1 (NO_POSITION) while the item is being removed or rebound. The click is
                // still forwarded.
                Log.d("HistoryAdapter", "Image clicked at position " + viewHolder.getBindingAdapterPosition());

                viewHolder.onClick(itemView);
                break;
            }
            case 2: {
                AboutFragment fragment = (AboutFragment) target;
                BackupDialogHolder dialogHolder = (BackupDialogHolder) argument;
                AppController appController = fragment.app;

                // The task runs on the executor. The dialog is dismissed and both lists notified
                // without waiting for it.
                appController.getExecutor().execute(new AboutFragmentTask(fragment, dialogHolder, 0));

                AppCompatDialog dialog = fragment.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }

                appController.notifyFavoritesUpdated();
                appController.notifyHistoryUpdated();

                break;
            }
            /* These kinds serve library classes that are not part of this app and stay out of the build.
            case 3:
                DivActionBinder.a((Expression) target, (BindingContext) argument, v);
                break;
            */
            case 0: {
                EpisodeSpinnerListener episodeListener = (EpisodeSpinnerListener) target;
                String episodeLink = (String) argument;
                ClickedActivity activity = episodeListener.activity;

                // The episode link takes the place AuthClickListener gives to the activity's title.
                activity.startDownload(episodeLink, activity.link);
                break;
            }
            /* These kinds serve library classes that are not part of this app and stay out of the build.
            default:
                Snackbar.a((Snackbar) target, (View.OnClickListener) argument, v);
                break;
            */
        }
    }

}
