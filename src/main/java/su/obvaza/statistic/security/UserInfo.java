/*
 * Login name and granted authority strings that TokenService keeps for each token.
 */
package su.obvaza.statistic.security;

import java.util.Collection;

import org.jspecify.annotations.NonNull;

public record UserInfo(
        @NonNull String name,
        @NonNull Collection<@NonNull String> authorities
) {
}
