/*
 * Counts down before opening ClickedActivity. Every second, onTick writes the remaining whole
 * seconds into the activity's countdownText. onFinish starts ClickedActivity with the countdown
 * activity's own intent extras, then finishes the countdown activity.
 */
package app.feed;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import java.util.Objects;

import ru.calbero.movies.R;
import ru.calbero.movies.activity.ClickedActivity;
import ru.calbero.movies.tv_ui.AdCountdownActivity;

public final class AdCountdownTimer extends CountDownTimer {
  public final AdCountdownActivity activity;

  /**
   * Ticks every 1000 ms until millisInFuture ms have passed.
   */
  public AdCountdownTimer(AdCountdownActivity activity, long millisInFuture) {
    super(millisInFuture, 1000L);
    this.activity = activity;
  }

  @Override // android.os.CountDownTimer
  public final void onFinish() {
    AdCountdownActivity activity = this.activity;
    Intent intent = new Intent(activity, ClickedActivity.class);
    Bundle extras = activity.getIntent().getExtras();
    // Throws if the countdown activity was started without extras, before anything is launched.
    Objects.requireNonNull(extras);
    intent.putExtras(extras);
    activity.startActivity(intent);
    activity.finish();
  }

  @Override // android.os.CountDownTimer
  public final void onTick(long millisUntilFinished) {
    AdCountdownActivity activity = this.activity;
    // Integer division truncates, so 4500 ms left shows 4.
    activity.countdownText.setText(activity.getString(R.string.browser_continue_in_seconds, Integer.valueOf((int) (millisUntilFinished / 1000))));
  }
}
