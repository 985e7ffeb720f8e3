package app.feed;

import android.view.View;

import ru.calbero.movies.tv_ui.AdCountdownActivity;

public final class AdCloseClickListener implements View.OnClickListener {
  public final int mode;
  public final AdCountdownActivity activity;

  public AdCloseClickListener(AdCountdownActivity activity, int i) {
    this.mode = i;
    this.activity = activity;
  }

  /**
   * Mode 0 closes the activity. Any other mode passes a new LicenseFragment to C_2.f with the
   * activity's d().
   */
  @Override // android.view.View.OnClickListener
  public final void onClick(View view) {
    int i = this.mode;
    AdCountdownActivity activity = this.activity;
    switch (i) {
      case 0:
        activity.finish();
        return;
      default:
        androidx.leanback.app.C_2.f(activity.d(), new LicenseFragment());
        return;
    }
  }
}
