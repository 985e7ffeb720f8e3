package actions;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import ru.calbero.movies.MainActivity;
import ru.calbero.movies.activity.License;

/**
 * Both types mark the intro as seen and hide the layout. Any non-zero type also opens License.
 */
public final class IntroClickListener implements View.OnClickListener {
    public final int type;
    public final MainActivity activity;
    public final LinearLayout layout;

    public IntroClickListener(MainActivity mainActivity, LinearLayout linearLayout, int type) {
        this.type = type;
        this.activity = mainActivity;
        this.layout = linearLayout;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                MainActivity mainActivity = this.activity;
                mainActivity.appController.setIntro(true);
                // 8 is View.GONE, so the hidden layout also gives up its space.
                this.layout.setVisibility(8);
                break;
            default:
                MainActivity mainActivity2 = this.activity;
                mainActivity2.appController.setIntro(true);
                this.layout.setVisibility(8);
                Intent intent = new Intent(mainActivity2, License.class);
                // 335544320 is FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TOP (0x10000000 |
                // 0x04000000).
                intent.setFlags(335544320);
                mainActivity2.startActivity(intent);
                break;
        }
    }
}
