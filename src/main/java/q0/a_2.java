package q0;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import ru.calbero.movies.util.AppController;

/**
 * Caches one item of the feed's first page into the "start" table, so the next start can show
 * it before the network answers. Runs on the executor (JsonFeedConsumer kind 6).
 */
public final class a_2 implements Runnable {
    public final JSONObject json;
    public final int kind;

    public a_2(JSONObject json, int kind) {
        this.json = json;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            AppController.getInstance().getDb().addNewFav(json.getInt("lid"),
                    json.getString("file"),
                    json.getString("date"),
                    json.getString("image"),
                    json.getString("name"),
                    json.getString("category"),
                    json.getString("title"),
                    "start");
        } catch (JSONException e) {
            Log.e("---", "JSON parse error: " + e.getMessage());
        }
    }
}
