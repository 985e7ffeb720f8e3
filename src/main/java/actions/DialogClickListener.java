package actions;

import android.content.DialogInterface;

import ru.calbero.movies.MainActivity;
import ru.calbero.movies.activity.License;

/**
 * Type 0 dismisses the dialog. Every other type cancels it, which also fires any registered cancel
 * listener.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;

    public DialogClickListener(int type) {
        this.type = type;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int type = this.type;
        switch (type) {
            case 0:
                int curPosition = MainActivity.mCurPosition;
                dialogInterface.dismiss();
                break;
            case 1:
                int licenseState = License.STATE_NONE;
                dialogInterface.cancel();
                break;
            default:
                dialogInterface.cancel();
                break;
        }
    }
}
