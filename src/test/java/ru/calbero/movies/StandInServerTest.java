/*
 * Robolectric tests that send the app's own Volley requests through AppController's queue and
 * check the answers the server gives. load builds a feed request with FeedRequestFactory, waits
 * until either callback has fired, and turns an error into an AssertionError so the cause shows in
 * the test report.
 */
package ru.calbero.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.toolbox.JsonArrayRequest;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import ru.calbero.movies.model.Feed;
import ru.calbero.movies.util.AppController;
import ru.calbero.movies.util.FeedRequestFactory;

/** Issue 4: the app's own request classes reach the stand-in server through the hosts file and its trust store. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    /**
     * A feed is addressed either by a tag and page with a null url, or by a full url with a null
     * tag.
     */
    private List<Feed> load(String tag, int page, String url) {
        AtomicReference<List<Feed>> got = new AtomicReference<>();
        AtomicReference<Exception> failed = new AtomicReference<>();
        AppController.getInstance().addToRequestQueue(FeedRequestFactory.createFeedRequest(
                RuntimeEnvironment.getApplication(), tag, page, url, null, got::set, failed::set));
        // Whichever callback runs first ends the wait. An error becomes a test failure instead of
        // a null list.
        Net.idleUntil(() -> got.get() != null || failed.get() != null);
        if (failed.get() != null) {
            throw new AssertionError(failed.get());
        }
        return got.get();
    }

    @Test
    public void homeFeedPagesAndSearchComeFromTheStandIn() throws Exception {
        String home = RuntimeEnvironment.getApplication().getString(R.string.home_base);
        List<Feed> first = load(home, 1, null);
        assertEquals(4, first.size());
        assertTrue(first.get(0).getId() > 0);
        assertTrue(first.get(0).getLink().endsWith(".mp4"));
        List<Feed> second = load(home, 2, null);
        assertTrue(!second.isEmpty() && !Net.titles(first).contains(second.get(0).getTitle()));
        // A page past the end returns an empty list rather than an error.
        assertTrue(load(home, 9, null).isEmpty());

        // The query is URL-encoded as UTF-8 before it goes into the query string.
        String q = URLEncoder.encode("детектив", StandardCharsets.UTF_8.name());
        List<Feed> found = load(null, 1, "https://api.catalog.example/api_082026.php?op=4&v=49&q=" + q);
        assertEquals(List.of("Дело о часах", "Следствие у реки"), Net.titles(found));
    }

    @Test
    public void countIsTheNumberOfItems() {
        AtomicReference<JSONArray> got = new AtomicReference<>();
        // Method 0 is GET in Volley's Request.Method constants. The error listener throws so that
        // a failed request does not pass silently.
        AppController.getInstance().addToRequestQueue(new JsonArrayRequest(0,
                "https://api.backend.example/api_082026.php?op=3&v=49", null, got::set, e -> { throw new AssertionError(e); }));
        Net.idleUntil(() -> got.get() != null);
        // The count comes from the "count" field of the array's first object.
        assertEquals(12, got.get().optJSONObject(0).optInt("count"));
    }
}
