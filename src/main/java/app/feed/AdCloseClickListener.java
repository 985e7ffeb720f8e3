package app.feed;

import android.view.View;

import androidx.leanback.app.GuidedStepSupportFragment;

import ru.calbero.movies.tv_ui.AdCountdownActivity;

public final class AdCloseClickListener implements View.OnClickListener {
  public final int mode;
  public final AdCountdownActivity activity;

  public AdCloseClickListener(AdCountdownActivity activity, int mode) {
    this.mode = mode;
    this.activity = activity;
  }

  /**
   * Mode 0 closes the activity. Any other mode adds a new LicenseFragment to the activity's
   * fragment manager.
   */
  @Override // android.view.View.OnClickListener
  public final void onClick(View view) {
    AdCountdownActivity activity = this.activity;
    switch (mode) {
      case 0:
        activity.finish();
        return;
      default:
        GuidedStepSupportFragment.add(activity.getSupportFragmentManager(), new LicenseFragment());
        return;
    }
  }
}
