/*
 * Runs WrapRequestFilter directly on Spring mock requests and inspects the request that
 * MockFilterChain received. A path under CONTEXT is expected to report CONTEXT as its context
 * path, both on the request and on its servlet context, with the rest as its servlet path. Any
 * other path keeps an empty context path.
 */
package su.obvaza.statistic.conf.routing;

import static org.assertj.core.api.Assertions.assertThat;

import jakarta.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class WrapRequestFilterTest {

    private static final String CONTEXT = "/loyalty/discount-statistics";

    private static HttpServletRequest filter(String path) throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", path);
        // The full path is used as servlet path, as for an app deployed at the root, while the
        // mock's context path stays empty.
        request.setServletPath(path);
        MockFilterChain chain = new MockFilterChain();
        new WrapRequestFilter(CONTEXT).doFilter(request, new MockHttpServletResponse(), chain);
        // The chain records the request it was given, which is whatever the filter passed on
        // rather than the original mock.
        return (HttpServletRequest) chain.getRequest();
    }

    @Test
    void pathUnderPrefixGetsPrefixAsContextPath() throws Exception {
        HttpServletRequest login = filter(CONTEXT + "/login");
        assertThat(login.getContextPath()).isEqualTo(CONTEXT);
        assertThat(login.getServletPath()).isEqualTo("/login");
        assertThat(login.getServletContext().getContextPath()).isEqualTo(CONTEXT);
        // The request URI stays unchanged; only its split into context path and servlet path
        // moves.
        assertThat(login.getRequestURI()).isEqualTo(CONTEXT + "/login");

        // A bare prefix yields "/" as its servlet path, not an empty string.
        assertThat(filter(CONTEXT).getServletPath()).isEqualTo("/");
    }

    @Test
    void pathOutsidePrefixKeepsItsPaths() throws Exception {
        HttpServletRequest other = filter("/actuator/health");
        assertThat(other.getContextPath()).isEmpty();
        assertThat(other.getServletPath()).isEqualTo("/actuator/health");
        assertThat(other.getServletContext().getContextPath()).isEmpty();
    }
}
