/**
 * Spring treats parameters and return values here as non-null by default.
 */
@NonNullApi
package su.obvaza.statistic.services;

import org.springframework.lang.NonNullApi;
