/*
 * Runs the Retrofit login call synchronously on the caller's thread, and turns a failed response
 * or an I/O error into a logged null result.
 */
package su.obvaza.statistic.api;

import java.io.IOException;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

import retrofit2.Response;

import su.obvaza.statistic.dto.CsUser;
import su.obvaza.statistic.dto.UserCredentials;

@Slf4j
@Service
@AllArgsConstructor
public class CashserverApiImpl {

  private final CashserverApi api;

  public CsUser login(UserCredentials credentials) {
    try {
      Response<CsUser> response = api.login(credentials).execute();
      if (response.isSuccessful()) {
        return response.body();
      }
      log.error("Error in logging-in on cashserver {}", response.errorBody().string());
    } catch(IOException e) {
      log.error(e.getMessage(), e);
    }
    // Null means the login failed, either through a non-success status, whose error body was
    // logged above, or through an IOException, so callers must check for it.
    return null;
  }
}
