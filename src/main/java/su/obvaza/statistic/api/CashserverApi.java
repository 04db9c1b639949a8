/*
 * Retrofit contract for the cashserver login call, which posts the credentials as the JSON body
 * and reads back a user.
 */
package su.obvaza.statistic.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

import su.obvaza.statistic.dto.CsUser;
import su.obvaza.statistic.dto.UserCredentials;

public interface CashserverApi {

  @POST("v2/login")
  Call<CsUser> login(@Body UserCredentials requestBody);
}
