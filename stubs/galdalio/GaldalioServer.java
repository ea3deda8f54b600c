package galdalio;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replacement of the Galdalio broadcasts API for runs and tests on this machine, on 127.0.0.1.
 * It holds the broadcasts it is given: GET /broadcasts lists them as {"results": [...]}, and
 * DELETE /broadcasts/{id} removes one (204), or answers 404 when it holds no such id.
 */
public class GaldalioServer extends okhttp3.mockwebserver.Dispatcher {
    public final MockWebServer server = new MockWebServer();
    public final List<JSONObject> broadcasts = new CopyOnWriteArrayList<>();

    public GaldalioServer(JSONObject... seed) throws IOException {
        broadcasts.addAll(Arrays.asList(seed));
        server.setDispatcher(this);
        server.start();
    }

    /** The base URL to give the app in place of https://api.galdalio.com. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        if (request.getMethod().equals("GET") && path.equals("/broadcasts")) {
            return new MockResponse().setBody("{\"results\":" + new JSONArray(broadcasts) + "}");
        }
        if (request.getMethod().equals("DELETE") && path.startsWith("/broadcasts/")) {
            String id = path.substring("/broadcasts/".length());
            if (broadcasts.removeIf(b -> b.optString("id").equals(id))) return new MockResponse().setResponseCode(204);
        }
        return new MockResponse().setResponseCode(404);
    }
}
