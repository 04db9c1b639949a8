/*
 * Date range filter. `of()` sets type DATE and leaves both exclude flags null.
 */
package su.obvaza.statistic.dto;

public record DateFilter(
    String from,
    String to,
    Boolean exclude,
    Boolean excludeEmpty,
    String objectType
) {

    public static DateFilter of(String from, String to) {
        return new DateFilter(from, to, null, null, "DATE");
    }
}
