/*
 * Makes the embedded server serve from the root context and moves prefix handling into a request
 * filter. The server factory's context path is set to empty. The `server.servlet.context-path`
 * property, or `/loyalty/discount-statistics` when it is unset, is passed to `WrapRequestFilter`,
 * which is registered under a fixed name and order.
 */
package su.obvaza.statistic.conf.routing;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.web.server.WebServerFactoryCustomizer;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.boot.web.servlet.server.ConfigurableServletWebServerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * Конфигурация пути для запросов.
 */
@Configuration
public class RoutingConfiguration {

    /**
     * A large negative order places this filter before filters with higher order values, so those
     * filters see the rewritten paths.
     */
    public static final int ROUTING_FILTER_ORDER = -1000001;

    /**
     * Переводим приложение в root по умолчанию.
     *
     * @return настройка контекстного пути
     */
    @Bean
    public WebServerFactoryCustomizer<ConfigurableServletWebServerFactory> webServerFactoryCustomizer() {
        return factory -> factory.setContextPath("");
    }

    @Bean
    public WrapRequestFilter wrapRequestFilter(@Value("${server.servlet.context-path:/loyalty/discount-statistics}") String springContextPath) {
        return new WrapRequestFilter(springContextPath);
    }

    @Bean
    public FilterRegistrationBean<OncePerRequestFilter> wrapRequestFilterRegistrationBean(WrapRequestFilter filter) {
        FilterRegistrationBean<OncePerRequestFilter> registrationBean = new FilterRegistrationBean<>();
        registrationBean.setFilter(filter);
        registrationBean.setName("wrapRequestFilter");
        registrationBean.setOrder(ROUTING_FILTER_ORDER);
        return registrationBean;
    }
}
