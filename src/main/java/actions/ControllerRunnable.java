package actions;

import ru.calbero.movies.util.AppController;

/**
 * Type 0 notifies history listeners and type 1 notifies favorites listeners.
 */
public final class ControllerRunnable implements Runnable {
    public final int type;
    public final AppController controller;

    public ControllerRunnable(AppController appController, int type) {
        this.type = type;
        this.controller = appController;
    }

    @Override
    public final void run() {
        int type = this.type;
        AppController appController = this.controller;
        switch (type) {
            case 0:
                appController.notifyHistoryUpdated();
                break;
            case 1:
                appController.notifyFavoritesUpdated();
                break;
            /* This kind ran AppController's own old-history clean-up, which AppController now runs itself (this::runClearOldHistory); no file constructs it, so it stays out of the build.
            default:
                AppController.runClearOldHistory(appController);
                break;
            */
        }
    }
}
