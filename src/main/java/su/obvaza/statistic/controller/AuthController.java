/*
 * Exposes `POST /login`, which hands the credentials from the request body to `TokenService` and
 * returns the generated token string with status 200.
 */
package su.obvaza.statistic.controller;

import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

import su.obvaza.statistic.dto.UserCredentials;
import su.obvaza.statistic.security.TokenService;

/**
 * Контроллер аутентификации.
 */
@RestController
@RequiredArgsConstructor
public class AuthController {

    private final TokenService tokenService;

    /**
     * Авторизация.
     *
     * @param userCredentials данные пользователя
     * @return jwt токен
     */
    @PostMapping("/login")
    public ResponseEntity<String> login(@RequestBody UserCredentials userCredentials) {
        // Exceptions from `generateToken` are not caught here and pass out of this method
        // unchanged.
        return ResponseEntity.ok(tokenService.generateToken(userCredentials));
    }
}
