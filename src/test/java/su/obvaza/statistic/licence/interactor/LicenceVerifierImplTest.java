/*
 * Tests the licence verifier against files in a temporary directory, without Spring. An absent
 * file and a file with only one line both give InvalidFileError, while a two-line file whose
 * second line does not verify gives InvalidSignatureError.
 */
package su.obvaza.statistic.licence.interactor;

import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.test.util.ReflectionTestUtils;

import su.obvaza.statistic.security.LicenceVerifier.VerifyLicenceError;

class LicenceVerifierImplTest {

    @TempDir
    Path dir;

    private LicenceVerifierImpl verifierFor(Path file) {
        LicenceVerifierImpl verifier = new LicenceVerifierImpl();
        // Spring does not build this instance, so the private pathToFile field is set through
        // reflection.
        ReflectionTestUtils.setField(verifier, "pathToFile", file.toString());
        return verifier;
    }

    @Test
    void missingOrOneLineFileIsInvalidFile() throws Exception {
        assertThatThrownBy(() -> verifierFor(dir.resolve("absent")).verify())
            .isInstanceOf(VerifyLicenceError.InvalidFileError.class);

        // The file has the JSON payload line alone, with no second line after it.
        Path oneLine = Files.writeString(dir.resolve("one-line"), "{\"version\":\"1\",\"date\":\"2999-01-01\"}");
        assertThatThrownBy(() -> verifierFor(oneLine).verify())
            .isInstanceOf(VerifyLicenceError.InvalidFileError.class);
    }

    @Test
    void wrongSignatureIsInvalidSignature() throws Exception {
        // The second line is an arbitrary value, not a signature made over the first line.
        Path file = Files.writeString(dir.resolve("licence"),
            "{\"version\":\"1\",\"date\":\"2999-01-01\"}\nc2lnbmF0dXJl\n");

        assertThatThrownBy(() -> verifierFor(file).verify())
            .isInstanceOf(VerifyLicenceError.InvalidSignatureError.class);
    }
}
