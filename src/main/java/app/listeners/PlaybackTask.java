/*
 * Carries out one playback or favorites step for an item screen, chosen by the action code.
 * Database steps hand their view work to the activity's mainHandler as new PlaybackTask instances:
 * 1 leads to 6, 3 leads to 4 or to IntDispatchRunnable and then to 5, and the favorite check leads
 * to 2. State shared with the activity, such as playbackPosition, state and views, is written here
 * and read by those later steps.
 */
package app.listeners;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import com.google.android.material.snackbar.Snackbar;

import app.dispatch.IntDispatchRunnable;
import ru.calbero.movies.R;
import ru.calbero.movies.activity.ClickedActivity;

public final class PlaybackTask implements Runnable {
    public final ClickedActivity activity;
    public final int action; // 0 save position, 1 check position, 2 mark favorite, 3 toggle favorite, 4 unmark, 5 animate, 6 seek, 7 reset position, other check favorite

    public PlaybackTask(ClickedActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        if (action == 0) {
            // Действие 0: Сохраняем позицию просмотра в БД
            try {
                // parseInt throws on a non-numeric itemId, and the catch then skips the
                // history notification too. When db is null, nothing is parsed and the
                // notification still fires.
                if (activity.db != null)
                    activity.db.addNewPos(activity.link, activity.playbackPosition,
                            Integer.parseInt(activity.itemId), activity.preview, activity.title);
                activity.appController.notifyHistoryUpdated();
            } catch (Exception e) {
                Log.e("---", "Error saving position: ", e);
            }
        } else if (action == 1) {
            // Действие 1: Проверка позиции просмотра
            try {
                // A null db throws here, and that or a missing pos column is caught and logged,
                // leaving playbackPosition unchanged.
                Cursor cursor2 = activity.db.getOneDataPos(activity.link);
                try {
                    if (cursor2 != null && cursor2.moveToFirst()) {
                        activity.playbackPosition = cursor2.getLong(cursor2.getColumnIndexOrThrow("pos"));
                        // The seek is scheduled only when a row is found, so an item with no saved
                        // position gets no seek and no resume prompt from this step.
                        activity.mainHandler.post(new PlaybackTask(activity, 6));
                    }
                } finally {
                    // The close sits in finally so the cursor is released even when reading the
                    // column throws.
                    if (cursor2 != null) {
                        cursor2.close();
                    }
                }
            } catch (Exception e) {
                Log.e("---", "Error checking position: ", e);
            }
        } else if (action == 2) {
            // Действие 2: Обновляем UI (иконка + избранное)
            activity.actionButton.setImageResource(R.drawable.ic_bookmark_remove);
        } else if (action == 3) {
            // Действие 3: Обработчик кнопки "В избранное"/"Удалить"
            Handler handler = activity.mainHandler;

            try {
                // This parse comes first, so a non-numeric views string throws before the database
                // or the state is touched, and the whole toggle is skipped. Example: views "10"
                // becomes "9" on removal and "11" on adding.
                int views = Integer.parseInt(activity.views) + 1;
                if (activity.state > 0) { // в избранном - удаляем
                    if (activity.db != null) activity.db.delete_ID(Integer.parseInt(activity.itemId));

                    // The state and the views count change even when db is null, so the screen
                    // reflects the toggle without a stored row.
                    activity.state = 0;
                    activity.views = String.valueOf(Integer.parseInt(activity.views) - 1);
                    handler.post(new PlaybackTask(activity, 4));

                } else { // добавляем
                    if (activity.db != null) activity.db.addNewFav(Integer.parseInt(activity.itemId),
                            activity.link, activity.date, activity.preview,
                            activity.name, activity.category, activity.title, "favorites");

                    // The runnable gets the incremented count directly, because activity.views is
                    // only updated after this post.
                    handler.post(new IntDispatchRunnable(views, 1, activity));

                    activity.state = 1;
                    activity.views = String.valueOf(views);
                }

                // Отправляем broadcast для обновления списка
                activity.sendBroadcast(
                        new Intent("ru.calbero.movies_broadcast")
                                .putExtra("refresh", true)
                );

                // Обновляем UI
                handler.post(new PlaybackTask(activity, 5));

            } catch (Exception e) {
                Log.e("---", "Error updating favorite: ", e);
            }
        } else if (action == 4) {
            // Действие 4: Обновляем UI
            activity.actionButton.setImageResource(R.drawable.ic_bookmark_add);
            // Shows the views string, already lowered by action 3.
            activity.viewsText.setText(activity.views);
        } else if (action == 5) {
            // Действие 5: Показываем анимацию
            activity.contentView.setVisibility(View.VISIBLE);
            activity.previewImage.setVisibility(View.VISIBLE);
            // Both views are shrunk to 10% scale and contentView is made fully opaque before
            // animatorSet starts, so each run begins from the same pose.
            activity.contentView.setScaleY(0.1f);
            activity.contentView.setScaleX(0.1f);
            activity.contentView.setAlpha(1f);
            activity.previewImage.setScaleY(0.1f);
            activity.previewImage.setScaleX(0.1f);
            activity.animatorSet.start();
        } else if (action == 6) {
            // Действие 6: Перематываем к сохранённой позиции
            ExoPlayer exoPlayer = activity.appController.exoPlayer;
            // Without a player there is no seek and no resume prompt, though playbackPosition
            // keeps the loaded value.
            if (exoPlayer != null) {
                exoPlayer.seekTo(activity.playbackPosition);

                // A zero position means starting fresh, so the prompt appears only for a real
                // saved spot. Its action is ActionClickListener code 1, which seeks to 0 and
                // clears the stored position.
                if (activity.playbackPosition > 0) {
                    Snackbar.make(activity.findViewById(android.R.id.content), R.string.resume,
                                    Snackbar.LENGTH_LONG)
                            .setAction(R.string.yes, new ActionClickListener(activity, 1)) //от начала
                            .setDuration(8000)
                            .show();
                }

            }
        } else if (action == 7) {
            // Действие 7: Сбрасываем позицию просмотра
            try {
                if (activity.db != null) {
                    // Stores 0 as the position for this link, and a later position check loads
                    // that value and seeks to it.
                    activity.db.addNewPos(activity.link, 0L, Integer.parseInt(activity.itemId),
                            activity.preview, activity.title);
                }
            } catch (Exception e) {
                Log.e("---", "Error resetting position: ", e);
            }

        } else {
            // Проверка состояния избранного
            try {
                // This lookup is keyed by itemId, unlike the position lookup keyed by link, and
                // the first column is taken as the favorite state.
                Cursor cursor = activity.db.getOneData(activity.itemId);
                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        activity.state = cursor.getInt(0);
                        // Only a favorite triggers an icon change, so a state of zero leaves the
                        // button as it is.
                        if (activity.state > 0) { // в избранном
                            activity.mainHandler.post(new PlaybackTask(activity, 2));
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                Log.e("---", "Error checking favorite: ", e);
            }
        }
    }
}
