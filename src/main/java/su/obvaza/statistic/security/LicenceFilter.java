/*
 * Servlet filter that lets the login page, licence-error page, health endpoint and front-end
 * resource paths through unchecked, and calls the licence verifier for every other request. On
 * true the chain continues; on false or a VerifyLicenceError it redirects to the licence-error
 * route and stops the chain. With LicenceVerifierImpl the licence file is re-read on each checked
 * request.
 */
package su.obvaza.statistic.security;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;

import org.springframework.web.filter.GenericFilterBean;

/**
 * Spring security license filter. Verifies that the product license is valid. In case of failure,
 * redirects to the licence-error page.
 */
@Slf4j
@FieldDefaults(level = AccessLevel.PRIVATE, makeFinal = true)
@RequiredArgsConstructor
public final class LicenceFilter extends GenericFilterBean {

  private static final String LICENCE_ERROR_ROUTE = "licence-error";
  private static final String SLASH = "/";
  private final LicenceVerifier licenceVerifier;
  /**
   * Prefix for the exempt paths; a trailing slash is added when it is missing.
   */
  private final String contextPath;

  @Override
  public void doFilter(
      final ServletRequest servletRequest,
      final ServletResponse servletResponse,
      final FilterChain filterChain) throws IOException, ServletException {
    // Exempt requests skip verification, which keeps the error page reachable and stops the
    // redirect from looping back into this filter.
    if (shouldNotFilter((HttpServletRequest) servletRequest)) {
      filterChain.doFilter(servletRequest, servletResponse);
      return;
    }

    try {
      if (licenceVerifier.verify()) {
        filterChain.doFilter(servletRequest, servletResponse);
      } else {
        log.error("Licence verification failed");
        redirectToErrorPage((HttpServletResponse) servletResponse);
      }
    } catch (LicenceVerifier.VerifyLicenceError e) {
      log.error("Licence verification failed:", e);
      redirectToErrorPage((HttpServletResponse) servletResponse);
    }
  }

  private static void redirectToErrorPage(final HttpServletResponse response) throws IOException {
    // Without a leading slash, the container resolves the redirect relative to the current request
    // URL.
    response.sendRedirect(LICENCE_ERROR_ROUTE);
  }

  private boolean shouldNotFilter(final HttpServletRequest request) {
    final var path = request.getRequestURI();
    // For example, "/stats" becomes "/stats/", so "/stats/login" is exempt, and an empty path
    // becomes "/".
    final String normalizedContextPath = contextPath.endsWith(SLASH) ? contextPath : contextPath + SLASH;

    // {0} is replaced by the normalized context path, and the pattern is compiled again on every
    // call.
    var pattern = Pattern.compile(MessageFormat
        .format("{0}login|{0}licence-error|{0}actuator/health|/*VAADIN/*|/*offline-stub.html|/*connect/*",
            normalizedContextPath));

    var matcher = pattern.matcher(path);

    // find() accepts a match anywhere in the URI, not only at its start.
    return matcher.find();
  }

}
