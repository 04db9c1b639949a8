package su.obvaza.statistic.dto.view;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.util.CollectionUtils;

import su.obvaza.statistic.dto.DiscountDetailedStatisticDto;

/**
 * Данные для отображения статистики.
 *
 * @param maxDiscountDay             день с максимальной суммой скидки
 * @param maxDiscountDayPercent      процент дня с максимальной суммой скидки
 * @param maxDiscountIncreaseDay     день с максимальным увеличением скидки
 * @param maxDiscountIncreasePercent процент дня с максимальным увеличением скидки
 * @param maxDiscountDecreaseDay     день с максимальным снижением скидки
 * @param maxDiscountDecreasePercent процент дня с максимальным снижением скидки
 * @param positiveDaysCount          Сколько дней дат с чековой скидкой рис.по отношению к diffDates рис.
 * @param totalDaysCount             Сколько дней (дат) содержит в себе данный диапазон.
 * @param totalAvgDiscountedSalesPercent  Средний процент товаров по скидке с учетом суммы документа
 * @param totalAvgDocumentSum        Средняя сумма чека (документа), с учетом скидок.
 * @param totalDiscountSum           Сумма скидка по дням.
 * @param totalDocumentCount         Количество документов (чеков), по которым была использована чековая скидка, шт.
 * @param discountStatistics         Статистика по дням
 */
public record DiscountStatDataToView(
    String maxDiscountDay,
    Double maxDiscountDayPercent,
    String maxDiscountIncreaseDay,
    Double maxDiscountIncreasePercent,
    String maxDiscountDecreaseDay,
    Double maxDiscountDecreasePercent,
    Integer positiveDaysCount,
    Integer totalDaysCount,
    Double totalAvgDiscountedSalesPercent,
    BigDecimal totalAvgDocumentSum,
    BigDecimal totalDiscountSum,
    Integer totalDocumentCount,
    List<DailyDiscountStatsToView> discountStatistics
) {
    /**
     * Copies the aggregate fields as they are, so null values stay null; only the daily list is
     * normalized.
     */
    public static DiscountStatDataToView fromDto(DiscountDetailedStatisticDto statisticDto) {

        // A null or empty daily list yields an empty immutable list, so the view never holds null
        // here; each entry is mapped in order.
        var dailyDataList = CollectionUtils.isEmpty(statisticDto.getDailyStatisticData())
            ? List.<DailyDiscountStatsToView>of()
            : statisticDto.getDailyStatisticData().stream().map(DailyDiscountStatsToView::fromDto).toList();

        // Argument order must follow the record components; several share types, so a swap would
        // still compile. The Date getters map to the Day components, and both day counts are
        // passed on as given.
        return new DiscountStatDataToView(
            statisticDto.getMaxDiscountDayDate(),
            statisticDto.getMaxDiscountDayPercent(),
            statisticDto.getMaxDiscountIncreaseDate(),
            statisticDto.getMaxDiscountIncreasePercent(),
            statisticDto.getMaxDiscountDecreaseDate(),
            statisticDto.getMaxDiscountDecreasePercent(),
            statisticDto.getPositiveDaysCount(),
            statisticDto.getTotalDaysCount(),
            statisticDto.getTotalAvgDiscountedSalesPercent(),
            statisticDto.getTotalAvgDocumentSum(),
            statisticDto.getTotalDiscountSum(),
            statisticDto.getTotalDocumentCount(),
            dailyDataList
        );
    }
}
