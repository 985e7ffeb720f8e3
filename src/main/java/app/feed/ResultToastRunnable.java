/*
 * Reports the outcome of a restore to the user. run casts the holder's fragment to BackupFragment,
 * shows a long toast picked by mode, then pops the parent fragment manager's back stack. The
 * fragment is read only when run executes, so by then the holder must hold an attached
 * BackupFragment.
 */
package app.feed;

import android.widget.Toast;

import app.callbacks.CallbackHolder;
import ru.calbero.movies.R;

/**
 * Mode 0 shows the failure toast. Mode 1 shows success and notifies favorites and history
 * listeners. Any other mode shows a no-data toast. Every mode ends with popBackStack() on the parent fragment
 * manager.
 */
public final class ResultToastRunnable implements Runnable {
  public final int mode;
  /**
   * Its fragment field is cast to BackupFragment in every branch, so any other fragment type
   * throws ClassCastException.
   */
  public final CallbackHolder owner;

  public ResultToastRunnable(CallbackHolder callbackHolder, int i) {
    this.mode = i;
    this.owner = callbackHolder;
  }

  @Override // java.lang.Runnable
  public final void run() {
    switch (this.mode) {
      case 0:
        BackupFragment backupFragment = (BackupFragment) this.owner.fragment;
        Toast.makeText(backupFragment.requireContext(), R.string.toast_restore_fail, Toast.LENGTH_LONG).show();
        backupFragment.getParentFragmentManager().popBackStack();
        return;
      case 1:
        BackupFragment backupFragment2 = (BackupFragment) this.owner.fragment;
        Toast.makeText(backupFragment2.requireContext(), R.string.toast_restore_ok, Toast.LENGTH_LONG).show();
        // Both listeners are notified before the back stack is popped.
        backupFragment2.appController.notifyFavoritesUpdated();
        backupFragment2.appController.notifyHistoryUpdated();
        backupFragment2.getParentFragmentManager().popBackStack();
        return;
      default:
        BackupFragment backupFragment3 = (BackupFragment) this.owner.fragment;
        Toast.makeText(backupFragment3.requireContext(), "Нет данных для восстановления", Toast.LENGTH_LONG).show();
        backupFragment3.getParentFragmentManager().popBackStack();
        return;
    }
  }

  /**
   * Always uses mode 1, the success branch.
   */
  public ResultToastRunnable(CallbackHolder callbackHolder, String s) {
    this.mode = 1;
    this.owner = callbackHolder;
  }
}
