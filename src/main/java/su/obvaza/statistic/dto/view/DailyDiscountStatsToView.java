package su.obvaza.statistic.dto.view;

import java.math.BigDecimal;

import su.obvaza.statistic.dto.DiscountStatisticDto;

/**
 * Данные за день.
 * <p>
 * Содержит в себе сведения по событиям в день.
 *
 * @param day                      день
 * @param documentAmount           Количество документов (чеков), по которым была использована чековая скидка, шт.
 * @param averageDocumentSum       Средняя сумма чека (документа), с учетом скидок
 * @param discountSum              Общая сумма по чековой скидке
 * @param documentSharePercent     Доля от общего количества документов (чеков) с учетом чековых скидок
 * @param dailyDiscountDynamicPercent Динамика чековой скидки в процентах относительно предыдущего дня
 */
public record DailyDiscountStatsToView(
    String day,
    Integer documentAmount,
    BigDecimal averageDocumentSum,
    BigDecimal discountSum,
    Double documentSharePercent,
    Double dailyDiscountDynamicPercent
) {
    /**
     * Copies fields one to one; totalDiscountSum becomes discountSum. Nulls pass through
     * unchanged.
     */
    public static DailyDiscountStatsToView fromDto(DiscountStatisticDto statisticDto) {
        return new DailyDiscountStatsToView(
            statisticDto.getDay(),
            statisticDto.getDocumentAmount(),
            statisticDto.getAverageDocumentSum(),
            statisticDto.getTotalDiscountSum(),
            statisticDto.getDocumentSharePercent(),
            statisticDto.getDailyDiscountDynamicPercent()
        );
    }
}
