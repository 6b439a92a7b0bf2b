// Stand-in for the miner's pool API, which can't be reached here: a mockwebserver on a loopback port that answers
// each WebService path from the JSON file in stubs/test/resources/pool named after the path's last part,
// as a pool whose data were those files.
package com.daltelio.twominers;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class PoolApiStandIn extends Dispatcher {
    public static MockWebServer start() throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new PoolApiStandIn());
        server.start(InetAddress.getLoopbackAddress(), 0);
        return server;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        try (InputStream data = getClass().getResourceAsStream("/pool" + path.substring(path.lastIndexOf('/')) + ".json")) {
            if (data == null)
                return new MockResponse().setResponseCode(404);
            return new MockResponse().setBody(new String(data.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500);
        }
    }
}
