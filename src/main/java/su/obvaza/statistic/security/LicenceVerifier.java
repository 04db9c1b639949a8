package su.obvaza.statistic.security;

import su.obvaza.statistic.exception.LicenceError;

/** Single method interface for verify licence signature and expires date */
public interface LicenceVerifier {

  /**
   * Verifies the licence status.
   *
   * @return True if the licence is valid, false otherwise.
   * @throws VerifyLicenceError Exception in case of licence validation failure.
   */
  boolean verify() throws VerifyLicenceError;

  /** Base error class for licence verification. */
  sealed abstract class VerifyLicenceError extends LicenceError
      permits VerifyLicenceError.InvalidFileError,
          VerifyLicenceError.InvalidVersionError,
          VerifyLicenceError.LicenceExpiredError,
          VerifyLicenceError.InvalidBodyError,
          VerifyLicenceError.InvalidSignatureError {

    /**
     * Each error class keeps a fixed serialVersionUID for stable serialization.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Each subtype fixes its own message; callers pick a failure by type, not by text.
     */
    protected VerifyLicenceError(final String message) {
      super(message);
    }

    /** No valid license file. */
    public static final class InvalidFileError extends VerifyLicenceError {
      private static final long serialVersionUID = 1L;

      public InvalidFileError() {
        super("Invalid licence file");
      }
    }

    /** Invalid licence version. */
    public static final class InvalidVersionError extends VerifyLicenceError {
      private static final long serialVersionUID = 1L;

      public InvalidVersionError() {
        super("Invalid licence version");
      }
    }

    /** License expired. */
    public static final class LicenceExpiredError extends VerifyLicenceError {
      private static final long serialVersionUID = 1L;

      public LicenceExpiredError() {
        super("Licence expired");
      }
    }

    /** The body of the license is not valid. */
    public static final class InvalidBodyError extends VerifyLicenceError {
      private static final long serialVersionUID = 1L;

      public InvalidBodyError() {
        super("Invalid licence body");
      }
    }

    /** Invalid signature. */
    public static final class InvalidSignatureError extends VerifyLicenceError {
      private static final long serialVersionUID = 1L;

      public InvalidSignatureError() {
        super("Invalid licence signature");
      }
    }
  }
}
