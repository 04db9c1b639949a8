/*
 * Adapts the statistics Retrofit client for callers. find and export each build one
 * FilteredRequest from a discount code, optional yyyy-MM-dd dates and shop ids, then execute the
 * call synchronously. Errors never propagate: a non-success response or any exception is logged
 * and replaced by an empty DTO or an empty list, so callers cannot tell a failure from an empty
 * result.
 */
package su.obvaza.statistic.api;

import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import retrofit2.Response;

import su.obvaza.statistic.dto.DateFilter;
import su.obvaza.statistic.dto.DiscountDetailedStatisticDto;
import su.obvaza.statistic.dto.ExportSelected200ResponseDto;
import su.obvaza.statistic.dto.ExportType;
import su.obvaza.statistic.dto.FilteredRequest;
import su.obvaza.statistic.dto.Shop;

@Slf4j
@Service
public class DiscountStatisticApiImpl {

  /**
   * Keys under which buildFilteredRequest stores each filter in the request.
   */
  private static final String TIME_FILTER = "timeEnd";
  private static final String SHOP_FILTER = "shopIds";
  private static final String DISC_CODE_FILTER = "discCode";

  private final DiscountStatisticApi api;

  @Autowired
  public DiscountStatisticApiImpl(DiscountStatisticApi api) {
    this.api = api;
  }

  public DiscountDetailedStatisticDto find(String discCode,
      String dateStart,
      String dateEnd,
      List<String> shopIds) {

    FilteredRequest filteredRequest = buildFilteredRequest(discCode, dateStart, dateEnd, shopIds);

    try {
      Response<DiscountDetailedStatisticDto> response =
          api.getStatistics(filteredRequest).execute();
      return response.isSuccessful() ? response.body() : new DiscountDetailedStatisticDto();
    } catch (Exception e) {
      log.error(e.getMessage(), e);
      return new DiscountDetailedStatisticDto();
    }
  }

  public ExportSelected200ResponseDto export(String discCode,
      String dateStart,
      String dateEnd,
      List<String> shopIds,
      ExportType type) {
    FilteredRequest filteredRequest = buildFilteredRequest(discCode, dateStart, dateEnd, shopIds);

    try {
      Response<ExportSelected200ResponseDto> response  =
          api.export(type, filteredRequest).execute();
      return response.isSuccessful() ? response.body() : new ExportSelected200ResponseDto();
    } catch (Exception e) {
      log.error(e.getMessage(), e);
      return new ExportSelected200ResponseDto();
    }
  }

  public List<Shop> getShops() {
    try {
      Response<List<Shop>> response =api.getShops().execute();
      return response.isSuccessful() ? response.body() : List.of();
    } catch (Exception e) {
      log.error(e.getMessage(), e);
      return List.of();
    }
  }

  /**
   * Filters are added in a fixed order: discount code, time range, shop ids; the code and ids go
   * to addFilter exactly as given, nulls included. If either date fails to parse, the whole time
   * filter is left out and the error is only logged, so a bad date widens the query instead of
   * failing it.
   */
  private FilteredRequest buildFilteredRequest (
      String discCode,
      String dateStart,
      String dateEnd,
      List<String> shopIds) {

    FilteredRequest filteredRequest = new FilteredRequest();
    filteredRequest.addFilter(DISC_CODE_FILTER, discCode);
    try {
      // A null date stays null and reaches DateFilter.of as an unset bound; only non-null strings
      // are parsed.
      String start = dateStart == null ? null : formatDate(dateStart);
      String end = dateEnd == null ? null : formatDate(dateEnd);
      DateFilter dateFilter = DateFilter.of(start, end);
      filteredRequest.addFilter(TIME_FILTER, dateFilter);
    } catch (Exception e) {
      log.error(e.getMessage(), e);
    }
    filteredRequest.addFilter(SHOP_FILTER, shopIds);
    return filteredRequest;
  }

  /**
   * Expects an ISO yyyy-MM-dd string and returns midnight UTC with milliseconds and a numeric
   * offset, so yyyy-MM-dd becomes yyyy-MM-ddT00:00:00.000+0000. Any other input throws
   * DateTimeParseException, which buildFilteredRequest catches.
   */
  private static String formatDate(String localDateStr) {
    LocalDate localDate = LocalDate.parse(localDateStr);
    OffsetDateTime offsetDateTime = localDate.atStartOfDay().atOffset(ZoneOffset.UTC);

    // Просто преобразуем в строку
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    return offsetDateTime.format(formatter);
  }
}
