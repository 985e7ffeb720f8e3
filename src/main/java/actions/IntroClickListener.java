/*
 * Click listener for an intro layout on MainActivity. Both types call appController.setIntro(true)
 * and hide the layout. Type 0 stops there, while any other type also opens License.
 */
package actions;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import ru.calbero.movies.MainActivity;
import ru.calbero.movies.activity.License;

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
                // GONE rather than INVISIBLE: the hidden layout also gives up its space.
                this.layout.setVisibility(View.GONE);
                break;
            default:
                MainActivity mainActivity2 = this.activity;
                mainActivity2.appController.setIntro(true);
                this.layout.setVisibility(View.GONE);
                Intent intent = new Intent(mainActivity2, License.class);
                // With CLEAR_TOP, if License is already in the task, the activities above it are
                // closed rather than a second copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainActivity2.startActivity(intent);
                break;
        }
    }
}
