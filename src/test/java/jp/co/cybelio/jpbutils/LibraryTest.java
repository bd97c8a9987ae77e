/*
 * Checks shared library helpers. One test decrypts a DES-encrypted, Base64-wrapped file back to
 * plain text. The other covers the helpers that split CSV or delimited strings, and those that
 * read and write files whose own lines name their encoding. Each test builds its input through the
 * inherited write helper and compares the output with read.
 */
package jp.co.cybelio.jpbutils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.junit.jupiter.api.Test;

class LibraryTest extends ToolTestSupport
{
    @Test
    void decryptWritesBackTheEncryptedText() throws Exception
    {
        String plain = text("first line of the secret", "second line of the secret");
        // The ciphertext is built here with a DES key, so the round trip passes only if Decrypt
        // uses the same key.
        Cipher c = Cipher.getInstance("DES");
        c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec("CHANGE_ME_DES_KEY".getBytes())));
        byte[] crypt = c.doFinal(plain.getBytes(StandardCharsets.US_ASCII));
        // MIME Base64 is wrapped into 16-character lines split by CRLF, so decryptFile has to
        // rejoin wrapped lines before decoding.
        String encoded = Base64.getMimeEncoder(16, new byte[] {'\r', '\n'}).encodeToString(crypt);
        String in = write("secret.enc", encoded);

        assertTrue(Decrypt.decryptFile(in, path("secret.txt")));
        assertEquals(plain, read("secret.txt"));
        // A missing input file gives false instead of an exception.
        assertFalse(Decrypt.decryptFile(path("missing.enc"), path("out.txt")));
    }

    @Test
    void helpersSplitFieldsAndRereadTheNamedEncoding() throws Exception
    {
        CsvResolver csv = new CsvResolver();
        // The quotes protect the inner comma and are dropped from the field.
        assertArrayEquals(new String[] {"a", "b,c", "d"}, csv.csvLineToStringArray("a,\"b,c\",d"));
        // With '*' as the separator, the dot in y.txt does not split the field.
        assertArrayEquals(new String[] {"x", "y.txt"}, csv.csvLineToStringArray("x*y.txt", "*", 0));
        // Adjacent separators keep an empty entry, so a,,b gives three entries.
        assertEquals(Arrays.asList("a", "", "b"), Utils.stringToVector("a,,b", ","));

        write("ja.properties", "encoding=UTF-8", "title=帳票", "# コメント");
        // The encoding line is used to decode the Japanese text and is also kept as an ordinary
        // entry in the vector.
        EncodedVector v = Utils.fileToEncodedVector(path("ja.properties"));
        assertEquals("UTF-8", v.getEncoding());
        assertEquals(Arrays.asList("encoding=UTF-8", "title=帳票", "# コメント"), v);
        assertEquals("帳票", Utils.fileToEncodedProperties(path("ja.properties")).getProperty("title"));

        // An empty encoding value still reads and writes back, with the line kept as written.
        write("empty.properties", "encoding=", "k=v");
        v = Utils.fileToEncodedVector(path("empty.properties"));
        assertEquals(Arrays.asList("encoding=", "k=v"), v);
        v.setEncoding("");
        assertTrue(UtilsforSvfMultiLanguage.encodedVectorToFile(v, path("out.properties")));
        assertEquals(text("encoding=", "k=v"), read("out.properties"));
    }
}
