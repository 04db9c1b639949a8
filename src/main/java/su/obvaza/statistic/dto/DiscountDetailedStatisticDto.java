package su.obvaza.statistic.dto;

import java.math.BigDecimal;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * Aggregates for a date range plus per-day rows; every field may stay null when not set.
 */
@Setter
@Getter
public class DiscountDetailedStatisticDto {

    /**
     * Средняя сумма чека (документа), с учетом скидок.
     */
    private BigDecimal totalAvgDocumentSum;
    /**
     * Средний процент товаров по скидке с учетом суммы документа.
     */
    private Double totalAvgDiscountedSalesPercent;
    /**
     * Сколько дней (дат) содержит в себе данный диапазон.
     */
    private Integer totalDaysCount;
    /**
     * Сколько дней дат с чековой скидкой рис.по отношению к diffDates рис.
     */
    private Integer positiveDaysCount;
    /**
     * Максимальный процент скидки.
     */
    private Double maxDiscountDayPercent;
    /**
     * Максимальный прирост скидки - рис.это увеличение чековой скидки в процентах по отношению к предыдущему дню.
     */
    private Double maxDiscountIncreasePercent;
    /**
     * Максимальное снижение скидки - рис.это уменьшение чековой скидки в процентах по отношению к предыдущему дню.
     */
    private Double maxDiscountDecreasePercent;

    /**
     * Date strings paired with the matching max percent fields above.
     */
    private String maxDiscountDayDate;
    private String maxDiscountIncreaseDate;
    private String maxDiscountDecreaseDate;

    /**
     * Separate totals: one by date and one overall.
     */
    private BigDecimal totalDiscountSumByDate;
    private BigDecimal totalDiscountSum;
    private Integer totalDocumentCount;

    /**
     * May be null or empty; the view mapping turns both into an empty list.
     */
    private List<DiscountStatisticDto> dailyStatisticData;
}
