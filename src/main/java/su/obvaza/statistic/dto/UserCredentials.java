/*
 * Carries the login and password read from a login request.
 */
package su.obvaza.statistic.dto;

public record UserCredentials(
    String login, String password
) {

}
