/*
 * Reads the token request parameter, asks TokenService for its user and, on a match, builds an
 * authenticated context from that user's name and authority strings. The context goes both into
 * SecurityContextHolder for the current request and into the HTTP session, so later requests with
 * the same session cookie stay logged in. The filter never rejects a request; it always passes it
 * down the chain.
 */
package su.obvaza.statistic.security;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import lombok.RequiredArgsConstructor;

import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.context.SecurityContext;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.web.context.HttpSessionSecurityContextRepository;
import org.springframework.security.web.context.SecurityContextRepository;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Logs in the user of a one-time token from TokenService and keeps the login in the HTTP session.
 * Without a valid token the request goes on unchanged.
 */
@Component
@RequiredArgsConstructor
public class TokenAuthenticationFilter extends OncePerRequestFilter {

    /**
     * Read through getParameter, so the value may come from the query string or from a form body.
     */
    public static final String TOKEN_PARAMETER = "token";

    private final TokenService tokenService;

    /**
     * Keeps the context as a session attribute; SecurityContextHolder alone would forget the login
     * once this request ends.
     */
    private final SecurityContextRepository securityContextRepository = new HttpSessionSecurityContextRepository();

    @Override
    protected void doFilterInternal(
        final HttpServletRequest request, final HttpServletResponse response, final FilterChain filterChain
    ) throws ServletException, IOException {
        String token = request.getParameter(TOKEN_PARAMETER);
        if (token != null) {
            // An empty Optional leaves the request anonymous; TokenLoginTest shows that a token
            // opened a second time gets a 401 afterwards.
            tokenService.findUserByToken(token).ifPresent(user -> {
                // Each authority string is used verbatim as the granted authority; no prefix is
                // added.
                var authorities = user.authorities().stream().map(SimpleGrantedAuthority::new).toList();
                SecurityContext context = SecurityContextHolder.createEmptyContext();
                context.setAuthentication(
                    UsernamePasswordAuthenticationToken.authenticated(user.name(), null, authorities));
                SecurityContextHolder.setContext(context);
                // Without this save the next request would arrive unauthenticated.
                securityContextRepository.saveContext(context, request, response);
            });
        }
        filterChain.doFilter(request, response);
    }
}
