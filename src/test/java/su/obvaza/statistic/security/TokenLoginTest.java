/*
 * End-to-end checks of the token login through AppTestBase. A good login yields a token that opens
 * a session DataService accepts, and a wrong password yields 401 with no token. A token works only
 * once, and a user whose DISCOUNTS_VIEW right is false gets 403.
 */
package su.obvaza.statistic.security;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import su.obvaza.statistic.AppTestBase;

class TokenLoginTest extends AppTestBase {

    private static final String SHOPS = "[{\"id\":\"1\",\"name\":\"Central\"}]";

    @Test
    void tokenFromLoginOpensSessionForDataService() throws Exception {
        String token = login("secret", true).body();
        openWithToken(token);
        enqueueJson(CLICKHOUSE, 200, SHOPS);

        HttpResponse<String> shops = post("/connect/DataService/getShops", "{}");

        assertThat(shops.statusCode()).isEqualTo(200);
        assertThat(shops.body()).isEqualTo(SHOPS);
        // taken consumes recorded requests in order, so these checks also drain both fakes.
        assertThat(taken(CASH_SERVER).getPath()).isEqualTo("/CSrest/rest/v2/login");
        assertThat(taken(CLICKHOUSE).getPath()).isEqualTo("/clickhouse-api/shops");
    }

    @Test
    void wrongPasswordGivesNoToken() throws Exception {
        HttpResponse<String> response = login("wrong", true);

        assertThat(response.statusCode()).isEqualTo(401);
        // doesNotMatch tests the whole body, so this only rules out a body that is nothing but a
        // 36-character token.
        assertThat(response.body()).doesNotMatch("[0-9a-f-]{36}");
    }

    @Test
    void tokenLogsInOnlyOnce() throws Exception {
        String token = login("secret", true).body();
        openWithToken(token);

        // Dropping the cookies ends the first session, so this second open relies on the token
        // alone.
        newBrowser();
        openWithToken(token);

        // No CLICKHOUSE answer is queued, since the request should be refused before reaching it.
        assertThat(post("/connect/DataService/getShops", "{}").statusCode()).isEqualTo(401);
    }

    @Test
    void userWithoutRightIsRefusedByDataService() throws Exception {
        openWithToken(login("secret", false).body());

        assertThat(post("/connect/DataService/getShops", "{}").statusCode()).isEqualTo(403);
    }
}
