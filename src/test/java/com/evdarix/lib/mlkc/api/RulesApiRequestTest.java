/*
 * Sends ApiRequests through the core, started against the test server, and records each callback's
 * outcome by request as "ok" or "code message". Tests wait up to five seconds for an outcome and
 * compare it. A good retrieve returns the server's issue list. Wrong credentials, a missing point
 * of sale, a path that is not the API, and an HTTP 503 each fail with the code and message that
 * the callback reports. Settings are changed before the matching send, because each request is
 * built with the settings in place when it is sent.
 */
package com.evdarix.lib.mlkc.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Settings;
import com.evdarix.lib.mlkc.task.Callback;
import com.evdarix.lib.mlkc.task.RequestError;
import com.evdarix.testing.StandIn;
import com.evdarix.testing.StandInTestBase;
import com.sun.net.httpserver.HttpServer;

import example.kiosk.server.KioskServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

/** ApiRequest's JSON-RPC envelope and ApiCallback's reading of the reply. */
@Config(application = Application.class)
public class RulesApiRequestTest extends StandInTestBase {

    /**
     * Written by the callbacks and polled by outcome. Keying by request keeps several requests in
     * one test apart.
     */
    private final Map<ApiRequest, String> outcomes = new ConcurrentHashMap<>();

    @Before
    public void setUp() {
        StandIn.startCore(server);
    }

    /** A request built with the settings of now, sent as the sync tasks send theirs. */
    private ApiRequest send(String service, String method, String param, Object value) {
        ApiRequest request = new ApiRequest(service, method);
        if (param != null) {
            request.putParam(param, value);
        }
        request.setCallback(new Callback<ApiRequest, ApiResponse>() {
            @Override
            public void onFailure(ApiRequest task, RequestError failure) {
                outcomes.put(task, failure.code + " " + failure.message);
            }

            @Override
            public void onSuccess(ApiRequest task, ApiResponse response) {
                outcomes.put(task, "ok");
            }
        });
        // runSoonOnMain queues the request rather than running it here, so the caller must wait
        // through outcome.
        KioskCore.getInstance().runSoonOnMain(request);
        return request;
    }

    private String outcome(ApiRequest request) {
        // Fails the test if no callback arrives within 5000 ms, and otherwise returns the stored
        // string.
        assertTrue(StandIn.runUntil(() -> outcomes.containsKey(request), 5000));
        return outcomes.get(request);
    }

    @Test
    public void theEnvelopeCarriesPointOfSaleAuthAndParamsAndTheResultIsTheReply() {
        ApiRequest request = send("issue", "retrieve", "issue", "issue-daily-2");

        assertEquals("ok", outcome(request));
        // The reply's "value" list lands in the result's values map; filtering by one issue mid
        // gives one entry.
        List<?> issues = (List<?>) request.getResult().values.get("value");
        assertEquals(1, issues.size());
        assertEquals("issue-daily-2", ((Map<?, ?>) issues.get(0)).get("mid"));
    }

    @Test
    public void aJsonRpcErrorFailsTheRequestWithItsCodeAndMessage() {
        // Changing basicAuth on the shared credentials makes the server answer with its
        // UNKNOWN_CREDENTIALS error, and that code becomes the failure code.
        KioskCore.getTaskQueue().getCredentials().basicAuth = "not-the-business-auth";

        assertEquals(KioskServer.UNKNOWN_CREDENTIALS + " Unknown point of sale or credentials", outcome(send("term", "retrieve", null, null)));
    }

    @Test
    public void anInvalidRequestAMalformedReplyAndAnHttpErrorEachFailTheRequest() throws Exception {
        Settings settings = KioskCore.getTaskQueue();
        // Without a point-of-sale mid the request is refused with -1 and the "invalid" message.
        settings.setPointOfSaleMid(null);
        ApiRequest invalid = send("term", "retrieve", null, null);
        StandIn.pointAt(server);
        // A path that does not answer JSON-RPC gives a body that fails to parse, which is reported
        // as -1 with the malformed-JSON message.
        settings.setHostUrl("api", server.getUrl() + "/not-an-api");
        ApiRequest malformed = send("term", "retrieve", null, null);
        // Port 0 lets the system pick a free loopback port, which is read back when setting the
        // api host.
        HttpServer unavailable = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        unavailable.createContext("/", exchange -> {
            byte[] body = "Unavailable".getBytes(StandardCharsets.UTF_8);
            // Only the 503 status is asserted, as the prefix of the outcome; the text after it is
            // not checked.
            exchange.sendResponseHeaders(503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        unavailable.start();
        try {
            settings.setHostUrl("api", "http://127.0.0.1:" + unavailable.getAddress().getPort());
            ApiRequest failing = send("term", "retrieve", null, null);

            // Outcomes are read only after all three requests are sent, so the requests may finish
            // in any order.
            assertEquals("-1 Unable to perform request because it is invalid", outcome(invalid));
            assertEquals("-1 Remote responded with malformed JSON string.", outcome(malformed));
            assertTrue(outcome(failing).startsWith("503 "));
        } finally {
            // stop(0) shuts the extra server down at once, even when an assertion above failed.
            unavailable.stop(0);
        }
    }
}
