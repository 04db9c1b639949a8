/*
 * Immutable pair of a shop identifier and its name.
 */
package su.obvaza.statistic.dto;

public record Shop(
    String id,
    String name
) {
}
