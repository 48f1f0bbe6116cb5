/*
 * Runs Beans.signer over two temporary files. Signing writes a sidecar named after the file plus
 * ".esign", and checkSignature then compares the file against it. The test goes through a valid
 * check, a changed byte, the same content under a new name, a corrupted sidecar and unsign.
 */
package cn.com.ralvazo.utility.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cn.com.ralvazo.utility.Beans;

/** Beans.signer writes .esign files and checks files against them (seeds as written). */
public class SignJobsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void signVerifyAndDetectChanges() throws Exception {
        File html = tmp.newFile("page.html"), png = tmp.newFile("logo.png");
        Files.write(html.toPath(), "<html>你好</html>".getBytes("UTF-8"));
        Files.write(png.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
        SignParam param = new SignParam();
        // The returned type follows the file, so page.html gives HTML and logo.png gives IMAGE.
        assertEquals(FileType.HTML, Beans.signer.sign(html, param).getFileType());
        assertEquals(FileType.IMAGE, Beans.signer.sign(png.getPath(), param).getFileType());
        assertTrue(Beans.signer.isSigned(html));
        assertTrue(Beans.signer.checkSignature(html, param));
        assertTrue(Beans.signer.checkSignature(png.getPath(), param));

        byte[] b = Files.readAllBytes(html.toPath());
        // Flipping the low bit of a single byte is enough to make the check fail.
        b[3] ^= 1;
        Files.write(html.toPath(), b);
        assertFalse(Beans.signer.checkSignature(html, param));

        // the name is signed too: the same content under another name fails
        File moved = new File(tmp.getRoot(), "logo2.png");
        Files.copy(png.toPath(), moved.toPath());
        Files.copy(new File(png.getPath() + ".esign").toPath(), new File(moved.getPath() + ".esign").toPath());
        assertFalse(Beans.signer.checkSignature(moved, param));

        // a changed .esign fails its own checksum
        File esign = new File(png.getPath() + ".esign");
        byte[] e = Files.readAllBytes(esign.toPath());
        // A changed signed file makes the check return false, but a changed sidecar makes it throw
        // with this message.
        e[20]++;
        Files.write(esign.toPath(), e);
        try {
            Beans.signer.checkSignature(png, param);
            fail();
        } catch (IllegalArgumentException ex) {
            assertEquals("signature invalid:-2", ex.getMessage());
        }
        // After unsign the file counts as unsigned, and checkSignature answers false rather than
        // throwing.
        Beans.signer.unsign(png);
        assertFalse(Beans.signer.isSigned(png));
        assertFalse(Beans.signer.checkSignature(png, param));
        assertTrue(Beans.signer.isSignatureFile(esign));
    }
}
