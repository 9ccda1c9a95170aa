/*
 * Starts the example application on a random port together with a probe controller, so tests can
 * call it over real HTTP. jar() gives a new Jar whose HttpClient keeps its own cookies, so each
 * jar is a separate browser session. A Jar can log in via the captcha flow, send form requests and
 * open a websocket that carries its session cookie. The Socket listener queues incoming text
 * frames for tests to poll. Probe exposes principal and data-power lookups the way an application
 * controller would call them.
 */
package com.el.example;

import com.el.core.auth.AuthPrincipalService;
import com.el.core.jdbc.datapower.DataPower;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.net.http.WebSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.context.annotation.Bean;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Runs the example on a random port; each Jar is a client with its own cookies.
 */
@SpringBootTest(classes = {ExampleApplication.class, ExampleTestBase.Probe.class},
        webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
abstract class ExampleTestBase {

    // Passwords for the example users. '#' must be URL-encoded in a form body, which login does.
    static final String ALICE = "Alice#2026", BOB = "Bob#2026", ADMIN = "Admin#2026";

    @LocalServerPort
    int port;

    Jar jar() {
        return new Jar();
    }

    class Jar {

        /**
         * ACCEPT_ALL keeps the session cookie from localhost. The CookieManager is per jar, so two
         * jars never share a session.
         */
        final HttpClient client = HttpClient.newBuilder()
                .cookieHandler(new CookieManager(null, CookiePolicy.ACCEPT_ALL)).build();

        /**
         * A null form sends no body; the form Content-Type header is still set. Extra headers are
         * passed as alternating name, value strings.
         */
        HttpResponse<String> send(String method, String path, String form, String... headers) throws Exception {
            HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path))
                    .method(method, form == null ? BodyPublishers.noBody() : BodyPublishers.ofString(form))
                    .header("Content-Type", "application/x-www-form-urlencoded");
            if (headers.length > 0) request.headers(headers);
            return client.send(request.build(), BodyHandlers.ofString());
        }

        HttpResponse<String> get(String path, String... headers) throws Exception {
            return send("GET", path, null, headers);
        }

        int status(String path) throws Exception {
            return get(path).statusCode();
        }

        /**
         * The GET /captcha makes the session hold a captcha, and /dev/captcha then reads its text
         * for the same session. login_no is sent unencoded, so it must already be form-safe.
         */
        HttpResponse<String> login(String loginNo, String password) throws Exception {
            get("/captcha");
            return send("POST", "/login", "login_no=" + loginNo + "&password="
                    + URLEncoder.encode(password, StandardCharsets.UTF_8) + "&captcha=" + get("/dev/captcha").body());
        }

        /**
         * The login response is discarded, so a failed login still returns the jar, which then
         * stays anonymous.
         */
        Jar as(String loginNo, String password) throws Exception {
            login(loginNo, password);
            return this;
        }

        /**
         * A websocket to SockJS's raw websocket transport, with this jar's cookies.
         */
        Socket socket() {
            Socket socket = new Socket();
            // join() waits for the handshake. The socket is usable, and the server has seen the
            // session cookie, once this returns.
            socket.ws = client.newWebSocketBuilder()
                    .buildAsync(URI.create("ws://localhost:" + port + "/ws/websocket"), socket).join();
            return socket;
        }

    }

    // Listener that queues every text frame for tests to poll.
    static class Socket implements WebSocket.Listener {

        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        WebSocket ws;

        @Override
        public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
            received.add(data.toString());
            // The JDK client delivers frames only on request; without asking for one more, this
            // listener would receive only the first frame.
            webSocket.request(1);
            return null;
        }

    }

    /**
     * Calls that an application's controllers make.
     */
    @TestConfiguration
    @RestController
    static class Probe {

        final AuthPrincipalService principals;
        final ExampleOrders orders;

        Probe(AuthPrincipalService principals, ExampleOrders orders) {
            this.principals = principals;
            this.orders = orders;
        }

        @GetMapping("/probe/principal")
        ResponseEntity<?> principal() {
            // ResponseEntity.of turns a null principal into a 404 and a present one into 200 with
            // its JSON.
            return ResponseEntity.of(Optional.ofNullable(principals.getPrincipal()));
        }

        @GetMapping("/probe/dp")
        List<String> dataPower() {
            // conditionOfOwn fills this query's data-power context, which is then read back to
            // return the principal's name.
            ExampleQuery own = new ExampleQuery();
            // openOrders() is called on the proxied @TestConfiguration, so it returns the
            // container's bean, on which @DataPower takes effect, rather than a plain new
            // instance.
            return List.of(orders.conditionOfOwn(own), own.getDpc().getPrincipal().getName(),
                    openOrders().open(new ExampleQuery()), openOrders().strict(new ExampleQuery()));
        }

        @Bean
        OpenOrders openOrders() {
            return new OpenOrders();
        }

    }

    static class OpenOrders {

        /**
         * With an empty filter the query's condition comes back "1=1", and in strict mode "1=0",
         * as DataPowerTest expects.
         */
        @DataPower(filter = "")
        public String open(ExampleQuery query) {
            return query.condition();
        }

        @DataPower(filter = "", strict = true)
        public String strict(ExampleQuery query) {
            return query.condition();
        }

    }

}
