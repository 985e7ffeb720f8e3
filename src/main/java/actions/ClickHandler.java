package actions;

import app.fragments.MainFragment;
import app.fragments.SearchFragment;

import android.content.Intent;
import android.view.View;

import ru.calbero.movies.MainActivity;
import ru.calbero.movies.activity.License;
import ru.calbero.movies.tv_ui.SearchActivity;

/**
 * Type picks the branch, and target must be an instance of the class that branch casts to, or the
 * click throws ClassCastException.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ClickHandler(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object obj = this.target;
        switch (type) {
            case 0:
                MainActivity mainActivity = (MainActivity) obj;
                int curPosition = MainActivity.mCurPosition;
                mainActivity.getClass();
                mainActivity.startActivity(new Intent(mainActivity, License.class));
                break;
            case 1:
                MainFragment mainFragment = (MainFragment) obj;
                mainFragment.recyclerView.smoothScrollToPosition(0);
                break;
            case 2:
                ((SearchFragment) obj).recyclerView.smoothScrollToPosition(0);
                break;
            case 3:
                app.feed.MainFragment feedFragment = (app.feed.MainFragment) obj;
                int feedMode = app.feed.MainFragment.CARD_WIDTH;
                Intent intent = new Intent(feedFragment.requireContext(), SearchActivity.class);
                feedFragment.resultLauncher.launch(intent);
                break;
        }
    }
}
