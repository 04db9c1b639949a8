package su.obvaza.statistic.conf.routing;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletRequestWrapper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import lombok.Setter;

/**
 * Запрос, который выглядит так, будто приложение развернуто по заданному контекстному пути.
 * <p>
 * Paths that were not set fall back to the wrapped request; the servlet context reports the same
 * context path as the request.
 */
@Setter
public class ServletContextFacadeRequestWrapper extends HttpServletRequestWrapper {

    /**
     * Null means not set; each getter then falls back to the wrapped request.
     */
    private String contextPath;
    private String servletPath;

    public ServletContextFacadeRequestWrapper(final HttpServletRequest request) {
        super(request);
    }

    @Override
    public String getContextPath() {
        return contextPath == null ? super.getContextPath() : contextPath;
    }

    @Override
    public String getServletPath() {
        return servletPath == null ? super.getServletPath() : servletPath;
    }

    @Override
    public ServletContext getServletContext() {
        final ServletContext servletContext = super.getServletContext();
        // With no context path set, the real context is returned without a proxy.
        if (contextPath == null) {
            return servletContext;
        }
        // A JDK proxy: only getContextPath is replaced, and every other ServletContext call
        // reaches the real context unchanged.
        return (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {ServletContext.class}, (proxy, method, args) -> {
                if ("getContextPath".equals(method.getName())) {
                    return contextPath;
                }
                try {
                    return method.invoke(servletContext, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflection wrapper so callers see the exception the real context
                    // threw.
                    throw e.getCause();
                }
            });
    }
}
