package su.obvaza.statistic.dto;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * One day of statistics; all fields are boxed and may be null.
 */
@Getter
@Setter
public class DiscountStatisticDto {

    /**
     * Дата.
     */
    private String day;
    /**
     * Количество документов (чеков), по которым была использована чековая скидка, шт.
     */
    private Integer documentAmount;
    /**
     * Средняя сумма чека (документа), с учетом скидок.
     */
    private BigDecimal averageDocumentSum;
    /**
     * Общая сумма по чековой скидке.
     */
    private BigDecimal totalDiscountSum;
    /**
     * Доля от общего количества документов (чеков) с учетом чековых скидок.
     */
    private Double documentSharePercent;
    /**
     * Динамика чековой скидки в процентах относительно предыдущего дня.
     */
    private Double dailyDiscountDynamicPercent;
}
