/*
 * Starts two MockWebServer fakes when the class loads, points the app's cashserver and clickhouse
 * properties at them, and gives each test instance an HttpClient that keeps cookies and targets
 * the app's context path. The usual flow is login, which queues a cash-server answer and posts the
 * credentials and returns the token as the body; then openWithToken, which sends the token and
 * scrapes a CSRF token; then post, which sends that token in X-CSRF-TOKEN. Fake answers are served
 * in the order they were queued, so queue them before the call that consumes them.
 */
package su.obvaza.statistic;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.server.LocalServerPort;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * The app on a random port, with the cash server and clickhouse-api faked; each test has its own
 * cookies, so its own session.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public abstract class AppTestBase {

    /**
     * Static so the DynamicPropertySource method can read their ports before the Spring context
     * starts.
     */
    protected static final MockWebServer CASH_SERVER = start();
    protected static final MockWebServer CLICKHOUSE = start();

    @LocalServerPort
    private int port;

    private HttpClient http;

    /**
     * Empty until openWithToken finds a token, so an earlier post sends an empty header.
     */
    private String csrf;

    {
        // The instance initializer runs for every new test instance, before any test method.
        newBrowser();
    }

    /**
     * Suppliers are resolved when the context reads the properties, by which time the servers are
     * already running.
     */
    @DynamicPropertySource
    static void servers(DynamicPropertyRegistry registry) {
        registry.add("cashserver.rest.host", CASH_SERVER::getHostName);
        registry.add("cashserver.rest.port", CASH_SERVER::getPort);
        registry.add("clickhouse.api.host", CLICKHOUSE::getHostName);
        registry.add("clickhouse.api.port", CLICKHOUSE::getPort);
    }

    private static MockWebServer start() {
        try {
            MockWebServer server = new MockWebServer();
            server.start();
            return server;
        } catch (IOException e) {
            // Unchecked so that start can be used in static field initializers.
            throw new UncheckedIOException(e);
        }
    }

    /** Forgets the cookies and the CSRF token, as a second browser would start. */
    protected void newBrowser() {
        http = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
        // Empty rather than null, because HttpRequest.Builder rejects a null header value.
        csrf = "";
    }

    protected static void enqueueJson(MockWebServer server, int status, String json) {
        server.enqueue(new MockResponse().setResponseCode(status)
            .setHeader("Content-Type", "application/json").setBody(json));
    }

    /** The next request the faked server got; fails instead of waiting when none comes. */
    protected static RecordedRequest taken(MockWebServer server) throws InterruptedException {
        // Returns null when the timeout passes, which the next assertion turns into a failure.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertThat(request).as("request to the faked server").isNotNull();
        return request;
    }

    protected HttpResponse<String> get(String path) throws Exception {
        return send(HttpRequest.newBuilder(uri(path)).GET());
    }

    protected HttpResponse<String> post(String path, String json) throws Exception {
        return send(HttpRequest.newBuilder(uri(path))
            .header("Content-Type", "application/json")
            .header("X-CSRF-TOKEN", csrf)
            .POST(HttpRequest.BodyPublishers.ofString(json)));
    }

    /** POST {context}/login against the faked cash server, which grants DISCOUNTS_VIEW as given. */
    protected HttpResponse<String> login(String password, boolean discountsView) throws Exception {
        // Only "secret" gets a 200 answer; any other password makes the fake cash server answer
        // 401.
        if ("secret".equals(password)) {
            // With discountsView true, the right's JSON reads "value":true; with false it reads
            // "value":false.
            enqueueJson(CASH_SERVER, 200, "{\"login\":\"manager\",\"userRights\":{\"DISCOUNTS_VIEW\":"
                + "{\"rightOrder\":1,\"value\":" + discountsView + "}}}");
        } else {
            enqueueJson(CASH_SERVER, 401, "{\"error\":\"wrong password\"}");
        }
        return post("/login", "{\"login\":\"manager\",\"password\":\"" + password + "\"}");
    }

    /** Opens the UI with the token, then reads the CSRF token of a page as the browser would. */
    protected HttpResponse<String> openWithToken(String token) throws Exception {
        // The client does not follow redirects by default, so the caller sees a 302 itself.
        HttpResponse<String> response = get("/?token=" + token);
        Matcher matcher = Pattern.compile("<meta name=\"_csrf\" content=\"([^\"]+)\"")
            .matcher(get("/licence-error").body());
        csrf = matcher.find() ? matcher.group(1) : "";
        return response;
    }

    protected void loginWithRight() throws Exception {
        // The body of a successful login is the token itself.
        openWithToken(login("secret", true).body());
    }

    private URI uri(String path) {
        // Every path is put under /loyalty/discount-statistics, so "/login" is sent to that
        // context path plus "/login" on localhost.
        return URI.create("http://localhost:" + port + "/loyalty/discount-statistics" + path);
    }

    private HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
        // The body is read as a string whatever the status, so 4xx and 5xx answers return normally
        // instead of throwing.
        return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }
}
