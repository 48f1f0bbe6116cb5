/*
 * Exercises the object-store utility through the OSS SDK against a local HTTP server started on a
 * free port, which accepts the access id test-id for bucket bucket-one. host() builds the
 * connection settings from that server's endpoint, so a test can vary only the access id. One test
 * writes, lists, reads, appends to and deletes objects. The other checks how a missing key and an
 * unknown access id are reported.
 */
package cn.com.ralvazo.utility.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.aliyun.openservices.oss.OSSException;

import cn.com.ralvazo.stub.oss.OssStandIn;
import cn.com.ralvazo.utility.net.enums.EnumTransferMode;
import cn.com.ralvazo.utility.net.yun.store.YunStoreBeans;
import cn.com.ralvazo.utility.net.yun.store.YunStoreHost;
import cn.com.ralvazo.utility.net.yun.store.impl.service.AliYunStoreImpl;
import cn.com.ralvazo.utility.net.yun.store.impl.vo.service.YunFileInfoVo;

/** YunStoreBeans.aliYunStore() over the aliyun-openservices SDK against the OSS stand-in. */
public class YunStoreJobsTest {
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();
	private static OssStandIn oss;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 picks a free port; host() reads the endpoint back from the server.
		oss = new OssStandIn("test-id", "bucket-one").start(0);
	}

	@AfterClass
	public static void stop() throws Exception {
		oss.stop();
	}

	private static YunStoreHost host(String accessId) {
		YunStoreHost h = new YunStoreHost();
		h.setOssEndpoint(oss.getEndpoint());
		h.setAccessId(accessId);
		h.setAccessKey("test-key");
		h.setBucketName("bucket-one");
		h.setDefaultEncoder("UTF-8");
		return h;
	}

	@Test
	public void yunStoreJob() throws Exception {
		AliYunStoreImpl store = YunStoreBeans.aliYunStore();
		YunStoreHost h = host("test-id");
		// "alpha 中文" is 6 ASCII bytes plus two 3-byte UTF-8 characters, 12 bytes in all, which the
		// listing below reports.
		store.writeByBytes(h, "docs/a.txt", "alpha 中文".getBytes(StandardCharsets.UTF_8));
		store.writeByBytes(h, "docs/sub/b.txt", "bravo".getBytes(StandardCharsets.UTF_8));
		File local = tmp.newFile("c.bin");
		Files.write(local.toPath(), new byte[3000]);
		store.writeByLocalFile(h, "docs/c.bin", local.getPath());

		List<String> entries = new ArrayList<String>();
		// Listing docs/ is expected to give the subfolder as one entry with its full path,
		// docs/sub/, and the direct objects by name and length; b.txt inside sub is not listed.
		for (YunFileInfoVo v : store.dir(h, "docs/")) {
			entries.add(v.isDirectory() ? v.getPathFileName() : v.getFilename() + ":" + v.getLength());
		}
		assertEquals("[docs/sub/, a.txt:12, c.bin:3000]", entries.toString());
		assertEquals("alpha 中文", store.readToString(h, "docs/a.txt", "UTF-8"));
		assertEquals(3000, store.length(h, "docs/c.bin"));
		assertNotNull(store.getModDate(h, "docs/sub/b.txt"));
		assertTrue(store.exists(h, "docs/sub/b.txt"));
		File dl = tmp.newFile("b.txt");
		// The local file starts as "bra", and the append read is expected to add only the rest,
		// "vo", giving "bravo".
		Files.write(dl.toPath(), "bra".getBytes(StandardCharsets.UTF_8));
		store.readToFile(h, "docs/sub/b.txt", dl.getPath(), EnumTransferMode.append);
		assertEquals("bravo", new String(Files.readAllBytes(dl.toPath()), StandardCharsets.UTF_8));
		store.delete(h, "docs/sub/b.txt");
		assertFalse(store.exists(h, "docs/sub/b.txt"));
	}

	@Test
	public void yunStoreMissingKeyAndWrongAccessId() throws Exception {
		AliYunStoreImpl store = YunStoreBeans.aliYunStore();
		YunStoreHost h = host("test-id");
		// canRead and exists report a missing key as false, while a read throws with the service's
		// error code.
		assertFalse(store.canRead(h, "none.txt"));
		assertFalse(store.exists(h, "none.txt"));
		try {
			store.readToBytes(h, "none.txt");
			fail();
		} catch (OSSException e) {
			assertEquals("NoSuchKey", e.getErrorCode());
		}
		try {
			// The same missing key with an access id the server does not know: the access id error
			// is reported, not NoSuchKey.
			store.readToBytes(host("other-id"), "none.txt");
			fail();
		} catch (OSSException e) {
			assertEquals("InvalidAccessKeyId", e.getErrorCode());
		}
	}
}
