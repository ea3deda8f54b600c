/*
 * Robolectric tests that launch MainActivity against a local GaldalioServer. They check the
 * requests the streams screen sends, the rows it shows, that archived broadcasts are deleted, its
 * error states, deletion of the user's own broadcasts, and back navigation. Each test creates a
 * server with serve and only then calls launch, because the static URL would otherwise still point
 * at an earlier test's server. HTTP answers are handled on the paused main looper, so waitFor
 * advances the looper until the expected state appears.
 */
package com.dradetra.musictok;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dradetra.musictok.SimpleClasses.Variables;

import galdalio.GaldalioServer;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    GaldalioServer galdalio;
    MainActivity activity;

    /**
     * Builds only the fields the screen uses. The title is derived from the id, e.g. id "2" gives
     * "Title 2", so row order can be checked through the titles.
     */
    static JSONObject broadcast(String id, String type, String author) throws Exception {
        return new JSONObject().put("id", id).put("title", "Title " + id).put("type", type).put("author", author);
    }

    /** Seeds the replacement API, points the app at it and launches the app as its host does. */
    void start(JSONObject... seed) throws Exception {
        serve(seed);
        launch();
    }

    void serve(JSONObject... seed) throws Exception {
        galdalio = new GaldalioServer(seed);
        // The URL is a static and outlives the test, so every test must set it before launching.
        Variables.galdalioUrl = galdalio.url();
    }

    void launch() {
        // setup drives the activity through create, start and resume, so MainActivity's fragment
        // transactions run.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void stop() throws Exception {
        galdalio.server.shutdown();
    }

    void waitFor(BooleanSupplier condition) throws Exception {
        // At most 100 rounds. Each round advances the looper clock 50 ms, which runs the answers
        // posted so far, and sleeps 20 ms of real time so the network threads can progress. If the
        // condition still fails after that, the final assert fails.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    <T extends View> T find(int id) {
        return activity.findViewById(id);
    }

    RecyclerView rows() {
        return find(R.id.rvLiveStreams);
    }

    String title(int row) {
        // getChildAt counts attached row views. These match list positions only while every row
        // fits on screen, which holds for the four rows at most used here.
        return ((TextView) rows().getChildAt(row).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void startShowsStreamsScreen() throws Exception {
        start(broadcast("1", "live", "a"), broadcast("2", "live", "b"));
        for (int id : new int[]{R.id.backpress, R.id.tabLayoutMain, R.id.rvLiveStreams, R.id.noItemFound, R.id.progress_bar})
            assertNotNull(find(id));
    }

    @Test
    public void listsBroadcastsInServerOrder() throws Exception {
        start(broadcast("1", "live", "a"), broadcast("2", "upcoming", "b"), broadcast("3", "live", "c"));
        // The first recorded request must be the listing, sent with the Galdalio media type and
        // bearer key.
        RecordedRequest get = galdalio.server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET /broadcasts HTTP/1.1", get.getRequestLine());
        assertEquals("application/vnd.galdalio.v1+json", get.getHeader("Accept"));
        assertEquals("application/json", get.getHeader("Content-Type"));
        assertEquals("Bearer YOUR_GALDALIO_API_KEY", get.getHeader("Authorization"));
        waitFor(() -> rows().getChildCount() == 3);
        assertEquals("Title 1 Title 2 Title 3", title(0) + " " + title(1) + " " + title(2));
        assertEquals(View.GONE, find(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, find(R.id.noItemFound).getVisibility());
    }

    @Test
    public void deletesArchivedAndListsTheRest() throws Exception {
        // Types "ARCHIVED" and "Archived" are both expected to be filtered out, so case is
        // ignored: three broadcasts give one row.
        start(broadcast("1", "ARCHIVED", "a"), broadcast("2", "live", "b"), broadcast("3", "Archived", "c"));
        waitFor(() -> rows().getChildCount() == 1);
        assertEquals("Title 2", title(0));
        // The GET is skipped so the DELETEs can be checked, and they are expected in list order:
        // 1, then 3.
        galdalio.server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("DELETE /broadcasts/1 HTTP/1.1", galdalio.server.takeRequest(5, TimeUnit.SECONDS).getRequestLine());
        assertEquals("DELETE /broadcasts/3 HTTP/1.1", galdalio.server.takeRequest(5, TimeUnit.SECONDS).getRequestLine());
        // The server list shrinks only when its dispatch handles each DELETE, so this waits for
        // the server to catch up.
        waitFor(() -> galdalio.broadcasts.size() == 1);
        assertEquals("2", galdalio.broadcasts.get(0).optString("id"));
    }

    @Test
    public void showsNoItemFoundWhenOnlyArchived() throws Exception {
        // Even when nothing survives filtering, an adapter is set and the no-items view is shown.
        start(broadcast("1", "archived", "a"));
        waitFor(() -> rows().getAdapter() != null);
        assertEquals(View.VISIBLE, find(R.id.noItemFound).getVisibility());
    }

    @Test
    public void fetchErrorsSetNoAdapter() throws Exception {
        serve();
        // With the server shut, the request fails to connect: the progress bar must still hide,
        // and no adapter is set.
        galdalio.server.shutdown();
        launch();
        waitFor(() -> find(R.id.progress_bar).getVisibility() == View.GONE);
        assertNull(rows().getAdapter());

        serve(broadcast("1", "live", "a"));
        // The prefix sends GET /missing/broadcasts, which the server answers with 404. Here the
        // screen shows no-items, yet still sets no adapter.
        Variables.galdalioUrl = galdalio.url() + "/missing";
        launch();
        assertEquals("/missing/broadcasts", galdalio.server.takeRequest(5, TimeUnit.SECONDS).getPath());
        waitFor(() -> find(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, find(R.id.noItemFound).getVisibility());
        assertNull(rows().getAdapter());
    }

    @Test
    public void answersAfterLeavingTheScreenAreHandled() throws Exception {
        // Stored before launch, so the screen's user id is "me" and matches the author of
        // broadcast 1.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("u_id", "me").commit();
        start(broadcast("1", "live", "me"));
        waitFor(() -> rows().getChildCount() == 1);
        AllStreamsActivity screen = (AllStreamsActivity) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        View delete = rows().getChildAt(0).findViewById(R.id.delete);
        // Leaving destroys the screen's view while the fragment object and the button stay
        // referenced. A delete answer and then a failed fetch must both arrive without crashing,
        // each ending with the progress bar hidden.
        find(R.id.backpress).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        delete.performClick();
        waitFor(() -> screen.progress_bar.getVisibility() == View.GONE);
        galdalio.server.shutdown();
        screen.fetchBroadcasts();
        waitFor(() -> screen.progress_bar.getVisibility() == View.GONE);
    }

    @Test
    public void deletesOwnBroadcast() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("u_id", "me").commit();
        // Authors me, other, me, me, so Delete shows on rows 0, 2 and 3 only.
        start(broadcast("1", "live", "me"), broadcast("2", "live", "other"), broadcast("3", "live", "me"), broadcast("4", "live", "me"));
        waitFor(() -> rows().getChildCount() == 4);
        int[] shown = {View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE};
        for (int i = 0; i < 4; i++)
            assertEquals(shown[i], rows().getChildAt(i).findViewById(R.id.delete).getVisibility());
        galdalio.server.takeRequest(5, TimeUnit.SECONDS);
        rows().getChildAt(0).findViewById(R.id.delete).performClick();
        galdalio.server.takeRequest(5, TimeUnit.SECONDS);
        Thread.sleep(300); // its answer waits on the main looper while the second delete is sent
        // The first delete has not yet been applied, so row 2 is still broadcast 3; removing 1 and
        // 3 leaves 2 and 4.
        rows().getChildAt(2).findViewById(R.id.delete).performClick();
        galdalio.server.takeRequest(5, TimeUnit.SECONDS);
        waitFor(() -> rows().getChildCount() == 2 && galdalio.broadcasts.size() == 2);
        assertEquals("Title 2 Title 4", title(0) + " " + title(1));

        // A DELETE under the wrong prefix is answered 404, and the row must stay.
        Variables.galdalioUrl = galdalio.url() + "/missing";
        rows().getChildAt(1).findViewById(R.id.delete).performClick();
        assertEquals("/missing/broadcasts/4", galdalio.server.takeRequest(5, TimeUnit.SECONDS).getPath());
        waitFor(() -> find(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(2, rows().getChildCount());

        // A failed connection must also leave both rows in place.
        galdalio.server.shutdown();
        rows().getChildAt(1).findViewById(R.id.delete).performClick();
        waitFor(() -> find(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(2, rows().getChildCount());
    }

    @Test
    public void backReturnsToBlankFragment() throws Exception {
        start();
        find(R.id.backpress).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof BlankTestFragment);
        ViewGroup container = find(R.id.container);
        // A single child shows that the streams view was removed, not left beneath the blank
        // fragment's view.
        assertEquals(1, container.getChildCount());
        assertSame(shown.getView(), container.getChildAt(0));
    }
}
