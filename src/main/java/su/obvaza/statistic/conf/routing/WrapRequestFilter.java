/*
 * Wraps each request and, when the servlet path begins with the configured prefix, moves that
 * prefix into the context path before passing the request on. Requests without the prefix continue
 * wrapped but unchanged.
 */
package su.obvaza.statistic.conf.routing;

import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;

import lombok.RequiredArgsConstructor;

import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Фильтр для "обертывания" запросов.
 * <p>
 * "Подменяет" path запроса.
 */
@RequiredArgsConstructor
public class WrapRequestFilter extends OncePerRequestFilter {

    private final String context;

    @Override
    protected void doFilterInternal(
        final HttpServletRequest request, final HttpServletResponse response, final FilterChain filterChain
    ) throws ServletException, IOException {

        ServletContextFacadeRequestWrapper wrapper = new ServletContextFacadeRequestWrapper(request);

        if (request.getServletPath().startsWith(context)) {
            wrapper.setContextPath(request.getContextPath() + context);
            // Example: with prefix `/loyalty/discount-statistics` and servlet path
            // `/loyalty/discount-statistics/login`, the new servlet path is `/login`. An exact
            // match leaves an empty string, which becomes `/`.
            String newPath = request.getServletPath().substring(context.length());
            if (newPath.isEmpty()) {
                newPath = "/";
            }
            wrapper.setServletPath(newPath);
        }

        filterChain.doFilter(wrapper, response);
    }
}
