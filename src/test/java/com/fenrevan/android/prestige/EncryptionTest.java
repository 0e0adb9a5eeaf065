/*
 * Checks Encryption against its own AES/CBC/PKCS5 computation done with the JDK cipher, and that
 * decrypting input that did not come from encrypt yields an empty string instead of an exception.
 */
package com.fenrevan.android.prestige;

import static org.junit.Assert.assertEquals;

import com.fenrevan.android.prestige.utaliClass.Encryption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class EncryptionTest {

    /**
     * A body shaped like the app's requests, so the round trip covers quotes, numbers and an empty
     * field.
     */
    private static final String REQUEST = "{\"Lang\":2,\"UserID\":\"1\",\"SearchText\":\"\"}";

    @Test
    public void encryptsAsAesCbcWithTheKeyAsIvAndDecryptsBack() throws Exception {
        // The key text is 20 bytes in UTF-8; Arrays.copyOf keeps the first 16, an AES-128 key, and
        // the same bytes serve as the IV.
        byte[] key = Arrays.copyOf("YOUR_SECRET_KEY_HERE".getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        String expected = Base64.getEncoder().encodeToString(cipher.doFinal(REQUEST.getBytes(StandardCharsets.UTF_8)));

        Encryption encryption = new Encryption();
        String encrypted = encryption.encrypt(REQUEST);

        // Whitespace is stripped first, so line breaks in the app's Base64 output do not fail the
        // match.
        assertEquals(expected, encrypted.replaceAll("\\s", ""));
        assertEquals(REQUEST, encryption.decrypt(encrypted));
    }

    @Test
    public void decryptingTextThatIsNotItsCipherGivesEmpty() throws Exception {
        // Valid Base64 that is not this cipher's output must come back as empty.
        assertEquals("", new Encryption().decrypt("bm90IGEgY2lwaGVy"));
    }
}
