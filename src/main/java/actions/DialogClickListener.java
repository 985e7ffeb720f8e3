/*
 * Dialog button listener that ignores which button was pressed: type 0 dismisses the dialog and
 * every other type cancels it, which also runs any cancel listener before dismissing.
 */
package actions;

import android.content.DialogInterface;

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
                dialogInterface.dismiss();
                break;
            case 1:
                dialogInterface.cancel();
                break;
            default:
                dialogInterface.cancel();
                break;
        }
    }
}
