/*
 * Routes a view click to one License action fixed at construction: 0 calls btn2Clicked with the
 * view, 1 calls btn3Clicked, and any other value calls gotoSite.
 */
package app.listeners;

import android.view.View;

import ru.calbero.movies.activity.License;

public final class LicenseClickListener implements View.OnClickListener {
    public final License license;
    public final int action;

    public LicenseClickListener(License license, int action) {
        this.action = action;
        this.license = license;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                license.btn2Clicked(view);
                break;
            case 1:
                license.btn3Clicked(view);
                break;
            default:
                license.gotoSite();
                break;
        }
    }
}
