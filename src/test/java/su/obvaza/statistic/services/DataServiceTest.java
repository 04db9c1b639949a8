/*
 * Tests DataService endpoints in a session opened by loginWithRight before each test, faking the
 * CLICKHOUSE answers and reading back the filter the app sent. The checks cover field mapping both
 * ways: discountCode becomes discCode, the start and end dates become timeEnd from and to,
 * maxDiscountDayDate becomes maxDiscountDay, and totalDiscountSum becomes discountSum. They also
 * check that an unreadable date drops only timeEnd, and that exportData passes the file string on
 * or fails with 500.
 */
package su.obvaza.statistic.services;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import su.obvaza.statistic.AppTestBase;

class DataServiceTest extends AppTestBase {

    private static final ObjectMapper JSON = new ObjectMapper();

    @BeforeEach
    void logIn() throws Exception {
        // Runs after the instance initializer, so every test starts with fresh cookies, a
        // logged-in session and a CSRF token.
        loginWithRight();
    }

    private JsonNode sentFilter() throws Exception {
        // Consumes the next request recorded by CLICKHOUSE and keeps only its filter object.
        return JSON.readTree(taken(CLICKHOUSE).getBody().readUtf8()).get("filter");
    }

    @Test
    void getDataSendsFilterAndMapsAnswer() throws Exception {
        enqueueJson(CLICKHOUSE, 200, "{\"maxDiscountDayDate\":\"2024-03-02\",\"maxDiscountDayPercent\":71.5,"
            + "\"totalDaysCount\":31,\"dailyStatisticData\":[{\"day\":\"2024-03-02\",\"totalDiscountSum\":24.5}]}");

        JsonNode view = JSON.readTree(post("/connect/DataService/getData", "{\"discountCode\":\"D1\","
            + "\"startDate\":\"2024-03-01\",\"endDate\":\"2024-03-31\",\"shopIds\":[\"1\"]}").body());

        JsonNode filter = sentFilter();
        assertThat(filter.get("discCode").asText()).isEqualTo("D1");
        // A date without a time is sent as midnight with a +0000 offset.
        assertThat(filter.get("timeEnd").get("from").asText()).isEqualTo("2024-03-01T00:00:00.000+0000");
        assertThat(filter.get("timeEnd").get("to").asText()).isEqualTo("2024-03-31T00:00:00.000+0000");
        assertThat(filter.get("shopIds").get(0).asText()).isEqualTo("1");
        assertThat(view.get("maxDiscountDay").asText()).isEqualTo("2024-03-02");
        assertThat(view.get("maxDiscountDayPercent").asDouble()).isEqualTo(71.5);
        assertThat(view.get("totalDaysCount").asInt()).isEqualTo(31);
        // Each item of dailyStatisticData becomes an item of discountStatistics.
        assertThat(view.get("discountStatistics").get(0).get("discountSum").asDouble()).isEqualTo(24.5);
    }

    @Test
    void malformedDateDropsOnlyTheTimeFilter() throws Exception {
        // An empty object is answer enough for the endpoint to return 200.
        enqueueJson(CLICKHOUSE, 200, "{}");

        // The start date is not in ISO form, so the app cannot parse it.
        HttpResponse<String> response = post("/connect/DataService/getData", "{\"discountCode\":\"D1\","
            + "\"startDate\":\"01.03.2024\",\"endDate\":\"2024-03-31\",\"shopIds\":[\"2\"]}");

        JsonNode filter = sentFilter();
        assertThat(response.statusCode()).isEqualTo(200);
        // The time filter is left out entirely, not sent half-filled, while the other fields still
        // go out.
        assertThat(filter.has("timeEnd")).isFalse();
        assertThat(filter.get("discCode").asText()).isEqualTo("D1");
        assertThat(filter.get("shopIds").get(0).asText()).isEqualTo("2");
    }

    @Test
    void exportDataReturnsFileOrFails() throws Exception {
        String body = "{\"discountCode\":\"D1\",\"startDate\":\"2024-03-01\",\"endDate\":\"2024-03-31\","
            + "\"shopIds\":[],\"exportType\":\"SHOP\"}";
        // Two answers are queued at once: the first export call gets the success and the second
        // gets the 400.
        enqueueJson(CLICKHOUSE, 200, "{\"file\":\"ZGF5\"}");
        enqueueJson(CLICKHOUSE, 400, "{\"error\":\"Unknown export type\"}");

        // The file field comes back as a JSON string, quotes included.
        assertThat(post("/connect/DataService/exportData", body).body()).isEqualTo("\"ZGF5\"");
        // The export type travels as a query parameter, not in the body.
        assertThat(taken(CLICKHOUSE).getPath()).endsWith("/export?exportType=SHOP");
        // The upstream 400 surfaces to the client as a 500.
        assertThat(post("/connect/DataService/exportData", body).statusCode()).isEqualTo(500);
        // Drains the second recorded request so it cannot leak into a later test on the shared
        // static server.
        taken(CLICKHOUSE);
    }
}
