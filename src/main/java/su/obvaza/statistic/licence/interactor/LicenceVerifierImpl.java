/*
 * Reads a two-line licence file, checks the signature on line two against the JSON on line one
 * using LicenceVerifierUtil, then parses that JSON as a string map and requires version "1" and an
 * expiry date not before today. Known failures surface as VerifyLicenceError subtypes, and the
 * shown code only ever returns true.
 */
package su.obvaza.statistic.licence.interactor;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;

import su.obvaza.statistic.licence.util.LicenceVerifierUtil;
import su.obvaza.statistic.security.LicenceVerifier;

/** Service for verifying discount statistic licence. */
@Slf4j
public final class LicenceVerifierImpl implements LicenceVerifier {

  private final ObjectMapper objectMapper = new ObjectMapper();

  /**
   * The file is read from this path, which falls back to a fixed location when the licence.file
   * property is unset.
   */
  @Value("${licence.file:/opt/artixcs-lm/discount-statistic/licence}")
  private String pathToFile;

  @Override
  public boolean verify() throws VerifyLicenceError {
    final String jsonFromFile;
    final String signatureFromFile;

    // Line one is the JSON body and line two the signature; a missing file or fewer than two lines
    // both end up as InvalidFileError.
    try {
      final String fileContent = Files.readString(Paths.get(this.pathToFile));
      final String[] parts = fileContent.split("\n");
      jsonFromFile = parts[0];
      signatureFromFile = parts[1];
    } catch (Exception e) {
      throw new VerifyLicenceError.InvalidFileError();
    }

    // The signature is checked before parsing, so an altered body is rejected before any of its
    // fields are read.
    LicenceVerifierUtil.checkSign(jsonFromFile, signatureFromFile);
    return processLicenceAndGetStatus(jsonFromFile);
  }

  private boolean processLicenceAndGetStatus(final String jsonFromFile)
      throws VerifyLicenceError {
    try {
      final Map<String, String> licenceBody =
          objectMapper.readValue(jsonFromFile, new TypeReference<>() {});

      // Version must be exactly the string "1"; a missing key yields null and fails as well.
      if (!"1".equals(licenceBody.get("version"))) {
        throw new VerifyLicenceError.InvalidVersionError();
      }

      // ISO date such as 2030-01-31; a licence whose date is today still passes, because only
      // strictly earlier dates count as expired.
      if (LocalDate.from(DateTimeFormatter.ISO_DATE.parse(licenceBody.get("date")))
          .isBefore(LocalDate.now())) {
        throw new VerifyLicenceError.LicenceExpiredError();
      }
    } catch (JsonProcessingException ex) {
      throw new VerifyLicenceError.InvalidBodyError();
    }

    return true;
  }
}
