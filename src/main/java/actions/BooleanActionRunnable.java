package actions;

import android.widget.RelativeLayout;

import com.google.android.material.snackbar.Snackbar;

import ru.calbero.movies.MainActivity;

public final class BooleanActionRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final boolean value;

    /**
     * The constructor takes value before type and target, unlike the other runnables here.
     */
    public BooleanActionRunnable(boolean value, int type, Object target) {
        this.type = type;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        int type = this.type;
        boolean flag = this.value;
        Object obj = this.target;
        switch (type) {
            case 0:
                MainActivity mainActivity = (MainActivity) obj;
                int curPosition = MainActivity.mCurPosition;
                // The snackbar shows only when the flag is false. setDuration(8000) replaces the
                // length 0 passed to make, and its action opens License through ClickHandler type
                // 0.
                if (!flag) {
                    String string = mainActivity.getString(2132017183);
                    Snackbar.make((RelativeLayout) mainActivity.binding.rootLayout, string, 0).setAction(2132017183, new ClickHandler(mainActivity, 0)).setDuration(8000).show();
                    break;
                }
                break;
        }
    }
}
