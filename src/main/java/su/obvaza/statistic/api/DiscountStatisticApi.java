/*
 * Retrofit contract for the statistics service: a filtered detailed query, an export driven by the
 * same filter, and a list of shops.
 */
package su.obvaza.statistic.api;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import su.obvaza.statistic.dto.DiscountDetailedStatisticDto;
import su.obvaza.statistic.dto.ExportSelected200ResponseDto;
import su.obvaza.statistic.dto.ExportType;
import su.obvaza.statistic.dto.FilteredRequest;
import su.obvaza.statistic.dto.Shop;

public interface DiscountStatisticApi {

  @POST("discount-statistic/detailed")
  Call<DiscountDetailedStatisticDto> getStatistics(@Body FilteredRequest requestBody);

  /**
   * The export type travels as a query parameter and the filter goes in the body, so one
   * FilteredRequest serves both the detailed call and the export call.
   */
  @POST("discount-statistic/export")
  Call<ExportSelected200ResponseDto> export(@Query("exportType") ExportType type,
      @Body FilteredRequest requestBody);

  @GET("shops")
  Call<List<Shop>> getShops();
}
