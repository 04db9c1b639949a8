/*
 * Smoke tests through AppTestBase: the health endpoint answers UP under the context path, and when
 * no licence file is in place, opening the UI with a valid token redirects to the licence-error
 * page, which itself loads.
 */
package su.obvaza.statistic;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

class ApplicationTest extends AppTestBase {

    @Test
    void healthUnderContextPathIsUp() throws Exception {
        HttpResponse<String> response = get("/actuator/health");

        assertThat(response.statusCode()).isEqualTo(200);
        assertThat(response.body()).contains("\"UP\"");
    }

    @Test
    void withoutLicenceFilePagesRedirectToLicenceError() throws Exception {
        HttpResponse<String> page = openWithToken(login("secret", true).body());

        assertThat(page.statusCode()).isEqualTo(302);
        // Only the end of Location is checked, since its host part depends on the random port.
        assertThat(page.headers().firstValue("Location")).hasValueSatisfying(
            location -> assertThat(location).endsWith("/loyalty/discount-statistics/licence-error"));
        assertThat(get("/licence-error").statusCode()).isEqualTo(200);
    }
}
