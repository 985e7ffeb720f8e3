package app.feed;

import android.widget.TextView;
import android.widget.Toast;

public final class UiTaskRunnable implements Runnable {
    public final int taskType;
    public final LicenseFragment owner;
    public final String message;

    public UiTaskRunnable(LicenseFragment owner, String message, int taskType) {
        this.taskType = taskType;
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {

        // This touches views and shows a Toast, so it must run on the main thread.
        switch (this.taskType) {
            case 0:
                // Задача 1: Оновлення тексту статусу на UI
                LicenseFragment self = this.owner;
                TextView status = self.getGuidanceStylist().getDescriptionView();
                // This does nothing when the status view is absent.
                if (status != null) {
                    String msg;
                    // While loading, the fixed loading text wins over message. Otherwise message
                    // must be non-null, and an empty one falls back to a default string.
                    if (self.loading) {
                        msg = self.getString(2132017599);
                    } else {
                        msg = this.message;
                        if (msg.isEmpty()) {
                            msg = self.getString(2132017431);
                        }
                    }
                    status.setText(msg);
                }
                break;
            default:
                // Задача 2: Відображення Toast-повідомлення
                LicenseFragment self2 = this.owner;
                String msg2 = this.message;
                Toast.makeText(self2.requireContext(), msg2, Toast.LENGTH_LONG).show();
                break;
        }
    }
}
