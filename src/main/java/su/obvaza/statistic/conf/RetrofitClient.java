/*
 * Builds two Retrofit clients as Spring beans, one for the statistics service and one for the
 * cashserver. Each gets its own OkHttp client with a logging interceptor at a shared, configurable
 * level and one timeout applied to connecting, reading and writing. Host, port and timeout come
 * from properties, with local defaults when they are unset, and both clients use Gson for JSON
 * bodies.
 */
package su.obvaza.statistic.conf;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import su.obvaza.statistic.api.CashserverApi;
import su.obvaza.statistic.api.DiscountStatisticApi;

@Configuration
public class RetrofitClient  {

  @Bean
  public DiscountStatisticApi discountStatisticApi(
      @Value("${su.obvaza.loggingInterceptor.level:BASIC}") HttpLoggingInterceptor.Level level,
      @Value("${clickhouse.api.host:127.0.0.1}") String host,
      @Value("${clickhouse.api.port:38063}") Integer port,
      @Value("${clickhouse.api.connection.timeout:30}") Integer timeout) {

    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(level);
    // The trailing slash is required, because Retrofit rejects a base URL that does not end in
    // '/'; relative paths such as "shops" then resolve under clickhouse-api/.
    String url = String.format("http://%s:%s/clickhouse-api/", host, port);

    OkHttpClient client = new OkHttpClient()
        .newBuilder()
        .addInterceptor(loggingInterceptor)
        .connectTimeout(timeout, TimeUnit.SECONDS)
        .readTimeout(timeout, TimeUnit.SECONDS)
        .writeTimeout(timeout, TimeUnit.SECONDS)
        .build();

    return new Retrofit.Builder()
        .baseUrl(url)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(DiscountStatisticApi.class);
  }

  @Bean
  public CashserverApi cashserverApi(
      @Value("${su.obvaza.loggingInterceptor.level:BASIC}") HttpLoggingInterceptor.Level level,
      @Value("${cashserver.rest.host:127.0.0.1}") String host,
      @Value("${cashserver.rest.port:8080}") Integer port,
      @Value("${cashserver.rest.connection.timeout:30}") Integer timeout) {

    HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor().setLevel(level);
    String url = String.format("http://%s:%s/CSrest/rest/", host, port);

    OkHttpClient client = new OkHttpClient()
        .newBuilder()
        .addInterceptor(loggingInterceptor)
        .connectTimeout(timeout, TimeUnit.SECONDS)
        .readTimeout(timeout, TimeUnit.SECONDS)
        .writeTimeout(timeout, TimeUnit.SECONDS)
        .build();

    return new Retrofit.Builder()
        .baseUrl(url)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(CashserverApi.class);
  }
}
