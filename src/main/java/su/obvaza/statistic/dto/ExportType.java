/*
 * Enumerates the two export kinds, SUMMARY and SHOP.
 */
package su.obvaza.statistic.dto;

public enum ExportType {

    SUMMARY,
    SHOP,
}
