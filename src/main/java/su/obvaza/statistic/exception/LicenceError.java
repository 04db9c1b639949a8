/*
 * Abstract servlet exception at the root of licence failures; subclasses pass their message up to
 * ServletException, so filters can throw them.
 */
package su.obvaza.statistic.exception;

import jakarta.servlet.ServletException;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;

@NoArgsConstructor(access = AccessLevel.PROTECTED)
public abstract class LicenceError extends ServletException {

  private static final long serialVersionUID = 1L;

  protected LicenceError(final String message) {
    super(message);
  }
}
