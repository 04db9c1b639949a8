/*
 * Configures Spring Security for the Vaadin app. A token filter runs after the anonymous filter,
 * and allowed routes, the login page and the health probe are open to everyone. Beans are also
 * provided for the licence verifier and for a licence filter that receives the servlet context
 * path.
 */
package su.obvaza.statistic.conf;

import com.vaadin.flow.spring.security.VaadinAwareSecurityContextHolderStrategyConfiguration;
import com.vaadin.flow.spring.security.VaadinSecurityConfigurer;
import com.vaadin.hilla.route.RouteUtil;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configurers.HeadersConfigurer;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.AnonymousAuthenticationFilter;

import su.obvaza.statistic.licence.interactor.LicenceVerifierImpl;
import su.obvaza.statistic.security.LicenceFilter;
import su.obvaza.statistic.security.LicenceVerifier;
import su.obvaza.statistic.security.TokenAuthenticationFilter;

@EnableWebSecurity
@Configuration
@Import(VaadinAwareSecurityContextHolderStrategyConfiguration.class)
public class SecurityConfig {

  @Value("${server.servlet.context-path:/discount-statistics}")
  private String contextPath;

  @Bean
  public SecurityFilterChain securityFilterChain(
      HttpSecurity http,
      RouteUtil routeUtil,
      TokenAuthenticationFilter tokenAuthenticationFilter
  ) throws Exception {
    // CSRF checks are skipped only for login and health, the same two paths that are opened to
    // everyone below.
    http.csrf(csrf -> csrf
        .ignoringRequestMatchers("/login", "/actuator/health"));
    // Disabling frame options removes the X-Frame-Options header, so the pages can be embedded in
    // frames.
    http.headers(headers -> headers
        .frameOptions(HeadersConfigurer.FrameOptionsConfig::disable));
    // Because it sits after AnonymousAuthenticationFilter, the token filter runs when an anonymous
    // authentication may already be in the security context.
    http.addFilterAfter(tokenAuthenticationFilter, AnonymousAuthenticationFilter.class);
    http.authorizeHttpRequests(auth -> auth
        .requestMatchers(routeUtil::isRouteAllowed).permitAll()
        .requestMatchers("/login", "/actuator/health").permitAll());
    // The Vaadin configurer is added after the matchers above and keeps its default settings,
    // since the customizer does nothing.
    http.with(VaadinSecurityConfigurer.vaadin(), configurer -> {});

    return http.build();
  }

  @Bean
  public LicenceVerifier licenceVerifier() {
    return new LicenceVerifierImpl();
  }

  @Bean
  public LicenceFilter licenceFilter(final LicenceVerifier licenceVerifier) {
    return new LicenceFilter(licenceVerifier, contextPath);
  }
}
