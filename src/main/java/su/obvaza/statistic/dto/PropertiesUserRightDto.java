/*
 * Pairs a right's boolean value with its order number.
 */
package su.obvaza.statistic.dto;

public record PropertiesUserRightDto(
    int rightOrder,
    boolean value
) {
}
