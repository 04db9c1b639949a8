/*
 * Loads the consul properties file from the classpath into the Spring environment, so @Value
 * placeholders can resolve against it.
 */
package su.obvaza.statistic.conf;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

@Configuration
@PropertySource("classpath:statistic-ui-app-consul.properties")
public class ConsulConfig {

}
