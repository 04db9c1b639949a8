package su.obvaza.statistic.licence.util;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

import su.obvaza.statistic.security.LicenceVerifier;

/** Utility class for verifying the digital signature of the license. */
@Slf4j
@UtilityClass
public class LicenceVerifierUtil {

  private static final String KEY =
      "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArgxewnhgV22KyenepN5uYEac2dND7m0lKQUxFs"
          + "9mqHZth5m6mMWIo8r258daBabe8nHHkm7N0ycmWVvwDAPgr2EkayDMZRtDarN4VtOxfByknCsWERDs"
          + "li40l62eNKnyt79/mPRQ+/MlLRkzGVgRRRiRgeB4grQFrDwPhIroifxoFhCLS4nXm7Vm9i4ZQJE3XP"
          + "iEhDF/xpd6HFLhzQZCu81lvuGVNnJNBMT9rYgQzj1upk7xX2ZgxF4ga4J9XFrdVyG+aBJrX5oBHLDM"
          + "obTXbr95ru2S3pDtLviKz/BWWCvvPrFIaEaI6sF400lviVKsR/XeWA3K9hioIt1ro1wMkwIDAQAB";

  /** RSA public key for licence signatures; null if it cannot be decoded. */
  public static final PublicKey PUBLIC_KEY = getPublicKey();

  /**
   * Decoding happens once at class load. On failure the key is null, and every later checkSign
   * call fails with InvalidSignatureError.
   */
  private static PublicKey getPublicKey() {
    try {
      final byte[] publicKeyBytes = Base64.getDecoder().decode(KEY);
      final X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
      final KeyFactory keyFactory = KeyFactory.getInstance("RSA");
      return keyFactory.generatePublic(publicKeySpec);
    } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
      log.error("", e);
      return null;
    }
  }

  /**
   * Verifies the signature of the provided JSON using the public key.
   *
   * @param json The JSON object as a string.
   * @param signatureString The Base64 encoded signature string.
   * @throws LicenceVerifier.VerifyLicenceError If the signature is not valid.
   */
  public static void checkSign(final String json, final String signatureString)
      throws LicenceVerifier.VerifyLicenceError {
    // Any failure here, including a null key, malformed Base64 or a null argument, is reported as
    // InvalidSignatureError, so callers cannot tell the causes apart.
    try {
      final var signature = Signature.getInstance("SHA256withRSA");
      signature.initVerify(PUBLIC_KEY);
      // The signed bytes are the UTF-8 encoding of the first file line exactly as read; any
      // whitespace change breaks verification.
      signature.update(json.getBytes(StandardCharsets.UTF_8));
      if (!signature.verify(Base64.getDecoder().decode(signatureString))) {
        throw new LicenceVerifier.VerifyLicenceError.InvalidSignatureError();
      }
    } catch (Exception ex) {
      throw new LicenceVerifier.VerifyLicenceError.InvalidSignatureError();
    }
  }
}
