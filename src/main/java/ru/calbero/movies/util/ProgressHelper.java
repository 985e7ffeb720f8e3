/*
 * Keeps one static AlertDialog that shows an indeterminate spinner beside a message. showDialog
 * builds and shows it only when no dialog is held, so a second call while one exists keeps the
 * first message. dismissDialog closes it and drops the reference so the next showDialog builds a
 * fresh one, and isDialogVisible lets callers check before dismissing.
 */
package ru.calbero.movies.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class ProgressHelper {
    private static AlertDialog dialog;

    public static void showDialog(Context context, String message) {
        if (dialog == null) {
            LinearLayout dialogLayout = new LinearLayout(context);
            dialogLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Padding values here are raw pixels, not density-scaled.
            dialogLayout.setPadding(30, 30, 30, 30);
            dialogLayout.setGravity(Gravity.CENTER);

            // This params object is shared by the container and the spinner; the text view gets a
            // new one below.
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.gravity = Gravity.CENTER;
            dialogLayout.setLayoutParams(ll);

            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            progressBar.setPadding(0, 0, 30, 0);
            progressBar.setLayoutParams(ll);

            ll = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ll.gravity = Gravity.CENTER;

            TextView tvText = new TextView(context);
            tvText.setText(message);
            tvText.setTextColor(Color.parseColor("#000000"));
            // The size is in scaled pixels, the default unit of setTextSize.
            tvText.setTextSize(20);
            tvText.setLayoutParams(ll);

            dialogLayout.addView(progressBar);
            dialogLayout.addView(tvText);

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(true);
            builder.setView(dialogLayout);
            dialog = builder.create();
            dialog.show();

            // The wrap-content size is applied after show, once the window exists, replacing the
            // dialog window's default width.
            if (dialog.getWindow() != null) {
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(layoutParams);
            }
        }
    }

    public static boolean isDialogVisible() {
        // A dialog closed by the user's cancel still keeps its reference. It then reports false
        // here, while showDialog keeps skipping until dismissDialog runs.
        return dialog != null && dialog.isShowing();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
