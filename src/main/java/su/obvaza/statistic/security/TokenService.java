/*
 * Issues short-lived single-use tokens after a successful cashserver login. generateToken stores
 * the user's name and derived roles in a Caffeine cache under a random UUID. findUserByToken
 * returns that entry and removes it on the first lookup that finds it. Entries expire ten seconds
 * after being written, so a token must be redeemed soon after it is issued.
 */
package su.obvaza.statistic.security;

import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;

import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.stereotype.Service;

import su.obvaza.statistic.api.CashserverApiImpl;
import su.obvaza.statistic.dto.CsUser;
import su.obvaza.statistic.dto.PropertiesUserRightDto;
import su.obvaza.statistic.dto.UserCredentials;

@Service
public class TokenService {

    /**
     * Token lifetime in seconds, counted from the cache.put in generateToken.
     */
    private final static long EXPIRE_SECONDS = 10;

    public static final String DISCOUNTS_VIEW_USER_RIGHT = "DISCOUNTS_VIEW";

    /**
     * Prepended to the right name, giving the role string ROLE_DISCOUNTS_VIEW.
     */
    public static final String ROLE_PREFIX = "ROLE_";

    private final Cache<String, UserInfo> cache;

    private final CashserverApiImpl cashserverApi;

    public TokenService(CashserverApiImpl cashserverApi) {
        this.cashserverApi = cashserverApi;
        this.cache = Caffeine.newBuilder()
                .expireAfterWrite(EXPIRE_SECONDS, TimeUnit.SECONDS)
                .build();
    }

    public String generateToken(UserCredentials userCredentials) {
        CsUser csUser = cashserverApi.login(userCredentials);
        // A null result from the cashserver login means the credentials were rejected, so no token
        // is issued.
        if (csUser == null) {
            throw new BadCredentialsException("Can't login on cashserver with user " + userCredentials.login());
        }
        // The random UUID string is both the returned token and the cache key.
        var token = UUID.randomUUID().toString();
        var authorities = createAuthorities(csUser.userRights());
        cache.put(token, new UserInfo(csUser.login(), authorities));
        return token;
    }

    public Optional<UserInfo> findUserByToken(String token) {
        var user = cache.getIfPresent(token);
        if (Objects.nonNull(user)) {
            // Invalidated as soon as it is read, so later lookups with the same token return
            // empty.
            cache.invalidate(token);
        }
        return Optional.ofNullable(user);
    }

    /**
     * Only DISCOUNTS_VIEW is mapped: a right whose value is true gives {"ROLE_DISCOUNTS_VIEW"},
     * while a missing right or a false value gives an empty set.
     */
    private static Set<String> createAuthorities(Map<String, PropertiesUserRightDto> userRights) {
        Set<String> result = new HashSet<>();
        if (userRights.containsKey(DISCOUNTS_VIEW_USER_RIGHT) && userRights.get(DISCOUNTS_VIEW_USER_RIGHT).value()) {
            result.add(ROLE_PREFIX + DISCOUNTS_VIEW_USER_RIGHT);
        }
        return result;
    }

}
