/*
 * Holds a user's login and their rights, keyed by string names.
 */
package su.obvaza.statistic.dto;

import java.util.Map;

public record CsUser(
    String login,
    Map<String, PropertiesUserRightDto> userRights
) {
}
