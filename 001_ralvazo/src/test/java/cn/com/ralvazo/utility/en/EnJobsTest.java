/*
 * Checks the Beans hashing, Base64, DES and RSA helpers against fixed expected outputs and by
 * round trips. The first test compares the MD5 of strings, a temporary file and a JDBC result set
 * with one another and with fixed hex strings, then checks the SHA variants and Base64. The second
 * test runs DES with keys made from seed strings, and runs RSA between Beans.rsa and a plain JDK
 * Cipher using a freshly generated key pair.
 */
package cn.com.ralvazo.utility.en;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.crypto.Cipher;

import org.junit.Test;

import cn.com.ralvazo.utility.Beans;

/** md5, des, rsa, base64 and sha digests. */
public class EnJobsTest {

    @Test
    public void digestsAgainstKnownValues() throws Exception {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Beans.md5.getMD5("abc"));
        // The overload without a charset and the explicit "UTF-8" one must agree, so the default
        // encoding used for strings has to be UTF-8.
        assertEquals("aed1dfbc31703955e64806b799b67645", Beans.md5.getMD5("中")); // UTF-8
        assertEquals("aed1dfbc31703955e64806b799b67645", Beans.md5.getMD5("中", "UTF-8"));
        // The file holds the same three bytes as the string "abc", so its digest must equal the
        // string digest; the finally block removes the file even when the assertion fails.
        File f = File.createTempFile("enjobs", ".txt");
        try {
            Beans.fileUtil.writeTextFile(f.getPath(), "abc", "UTF-8", false);
            assertEquals("900150983cd24fb0d6963f7d28e17f72", Beans.md5.getMD5(f));
        } finally {
            f.delete();
        }
        // An H2 in-memory database lives only while this connection is open, so try-with-resources
        // also discards the table.
        try (Connection c = DriverManager.getConnection("jdbc:h2:mem:enjobs")) {
            Statement s = c.createStatement();
            s.execute("create table t(a varchar(10), b int)");
            // Ordering the query by b fixes the row order, which keeps the concatenated cell text,
            // and so the digest, stable.
            s.execute("insert into t values('a',1),(null,2)");
            // null cells are skipped: the digest is that of "a1" + "2"
            assertEquals(Beans.md5.getMD5("a12"), Beans.md5.getMD5(s.executeQuery("select a,b from t order by b")));
        }
        assertEquals("ca7f4beb", Beans.md5.getMD5CheckSum("data".getBytes(), "seed".getBytes(), 8)); // md5("dataseed")

        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", Beans.sha1Util.getSHA("abc"));
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", Beans.sha256Util.getSHA("abc"));
        assertEquals("cb00753f45a35e8bb5a03d699ac65007272c32ab0eded1631a8b605a43ff5bed8086072ba1e7cc2358baeca134c825a7",
                Beans.sha384Util.getSHA("abc"));
        assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f",
                Beans.sha512Util.getSHA("abc"));

        char[] b64 = Beans.base64.encode("hello, 世界".getBytes("UTF-8"));
        assertEquals("aGVsbG8sIOS4lueVjA==", new String(b64));
        assertEquals("hello", new String(Beans.base64.decode("aGVs\r\nbG8=".toCharArray()), "UTF-8"));
    }

    @Test
    public void desAndRsaRoundTrips() throws Exception {
        byte[] plain = "秘密 message".getBytes("UTF-8");
        // A second key is built from the same seed for decryption, so the round trip only passes
        // if getKey derives the same key from the seed each time.
        byte[] enc = Beans.des.doEncrypt(Beans.des.getKey("a seed"), plain);
        assertArrayEquals(plain, Beans.des.doDecrypt(Beans.des.getKey("a seed"), enc));
        try {
            // With a key from a different seed, the call is expected to throw
            // GeneralSecurityException rather than return wrong bytes.
            Beans.des.doDecrypt(Beans.des.getKey("another seed"), enc);
            fail();
        } catch (GeneralSecurityException expected) {
        }

        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        KeyPair kp = g.generateKeyPair();
        RSAPublicKey pub = (RSAPublicKey) kp.getPublic();
        // The modulus and exponent are passed as hex text joined by the separator given in the
        // second argument; assertEquals then compares the keys by value.
        PublicKey key = Beans.rsa.hexStrToPublicKey(pub.getModulus().toString(16) + "/" + pub.getPublicExponent().toString(16), "/");
        assertEquals(pub, key);

        // A 1024-bit key gives 128-byte blocks, and PKCS#1 padding leaves 128 - 11 = 117 data
        // bytes per block. 300 bytes therefore need three blocks (117 + 117 + 66) and yield 384
        // bytes of ciphertext.
        byte[] big = new byte[300]; // more than one 117-byte block
        for (int i = 0; i < big.length; i++) {
            big[i] = (byte) i;
        }
        byte[] ct = Beans.rsa.encrypt(key, big);
        Cipher priv = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        priv.init(Cipher.DECRYPT_MODE, kp.getPrivate());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each 128-byte block is decrypted on its own, so encrypt must output independently
        // encrypted blocks joined end to end.
        for (int i = 0; i < ct.length; i += 128) {
            out.write(priv.doFinal(ct, i, 128));
        }
        assertArrayEquals(big, out.toByteArray());

        // The same Cipher is reused in encrypt mode with the private key, which produces a block
        // that only the matching public key in decrypt can open.
        priv.init(Cipher.ENCRYPT_MODE, kp.getPrivate());
        assertEquals("hello", new String(Beans.rsa.decrypt(key, priv.doFinal("hello".getBytes("UTF-8"))), "UTF-8"));
        try {
            // A 128-byte block that the private key did not produce must be rejected with
            // GeneralSecurityException.
            Beans.rsa.decrypt(key, new byte[128]);
            fail();
        } catch (GeneralSecurityException expected) {
        }
    }
}
