/*
 * Shows a short error toast on the card menu fragment and dismisses it; FavoriteUpdateTask posts
 * it to the UI thread when a favorite write fails.
 */
package ru.calbero.movies.util;

import android.widget.Toast;

import ru.calbero.movies.R;

public final class DialogDismissTask implements Runnable {
    public final int kind;
    public final CardContextMenuFragment dialog;

    public DialogDismissTask(CardContextMenuFragment dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // Both branches run the same steps, so kind does not change what happens. requireContext
        // throws if the fragment is no longer attached.
        switch (kind) {
            case 0:
                CardContextMenuFragment cardContextMenuFragment = dialog;
                Toast.makeText(cardContextMenuFragment.requireContext(), R.string.error, Toast.LENGTH_SHORT).show();
                cardContextMenuFragment.dismiss();
                break;
            default:
                cardContextMenuFragment = dialog;
                Toast.makeText(cardContextMenuFragment.requireContext(), R.string.error, Toast.LENGTH_SHORT).show();
                cardContextMenuFragment.dismiss();
                break;
        }
    }
}
