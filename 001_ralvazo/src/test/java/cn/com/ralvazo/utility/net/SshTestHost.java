package cn.com.ralvazo.utility.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.signature.BuiltinSignatures;
import org.apache.sshd.common.signature.Signature;
import org.apache.sshd.scp.server.ScpCommandFactory;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.forward.AcceptAllForwardingFilter;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.apache.sshd.sftp.server.SftpErrorStatusDataHandler;
import org.apache.sshd.sftp.server.SftpFileSystemAccessor;
import org.apache.sshd.sftp.server.SftpSubsystemEnvironment;
import org.apache.sshd.sftp.server.SftpSubsystemProxy;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * Test host: Apache SSHD on a free loopback port with password login, SFTP, SCP, commands run by
 * /bin/sh -c as a real sshd does, and local port forwarding. RSA host key with the ssh-rsa signature
 * and the SHA-1 key exchanges that the old clients (jsch 0.1.55, ganymed build210) speak.
 */
public class SshTestHost {
	public static final String USER = "tester";
	public static final String PASSWORD = "secret-1";

	/**
	 * Indexed by SFTP status code, so the order must match the codes, 0 = Success.
	 */
	private static final String[] OPENSSH_TEXTS = { "Success", "End of file", "No such file", "Permission denied",
			"Failure", "Bad message", "No connection", "Connection lost", "Operation unsupported" };

	final SshServer sshd = SshServer.setUpDefaultServer();
	private KeyPair hostKey;

	public SshTestHost start() throws Exception {
		SimpleGeneratorHostKeyProvider keys = new SimpleGeneratorHostKeyProvider();
		keys.setAlgorithm("RSA");
		keys.setKeySize(2048);
		// loadKeys(null) generates the key in memory. It is kept so writeKnownHosts can write its
		// public half.
		hostKey = keys.loadKeys(null).iterator().next();
		sshd.setKeyPairProvider(keys);
		sshd.setHost("127.0.0.1");
		// Port 0 means any free port. getPort() is only meaningful after start().
		sshd.setPort(0);
		sshd.setPasswordAuthenticator((u, p, s) -> USER.equals(u) && PASSWORD.equals(p));
		List<BuiltinDHFactories> dh = new ArrayList<BuiltinDHFactories>();
		for (BuiltinDHFactories f : BuiltinDHFactories.VALUES) {
			// Curve exchanges are dropped, which leaves only the Diffie-Hellman ones.
			if (f.isSupported() && !f.getName().startsWith("curve")) {
				dh.add(f);
			}
		}
		sshd.setKeyExchangeFactories(NamedFactory.setUpTransformedFactories(true, dh, ServerBuilder.DH2KEX));
		List<NamedFactory<Signature>> sigs = new ArrayList<NamedFactory<Signature>>(sshd.getSignatureFactories());
		// The ssh-rsa signature is added to the defaults rather than replacing them.
		sigs.add(BuiltinSignatures.rsa);
		sshd.setSignatureFactories(sigs);
		// Status texts as OpenSSH's sftp-server sends them ("No such file" ...), which the clients' callers compare.
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory.Builder()
				.withSftpErrorStatusDataHandler(new SftpErrorStatusDataHandler() {
					@Override
					public String resolveErrorMessage(SftpSubsystemEnvironment env, int id, Throwable e, int status,
							int cmd, Object... args) {
						// Codes beyond the table, for example 9 or higher, get "Unknown error".
						return status < OPENSSH_TEXTS.length ? OPENSSH_TEXTS[status] : "Unknown error";
					}
				})
				// A trailing "/" as mkdir(2) on the server takes it: "dir/" names dir.
				.withFileSystemAccessor(new SftpFileSystemAccessor() {
					@Override
					public Path resolveLocalFilePath(SftpSubsystemProxy sftp, Path root, String remotePath)
							throws IOException {
						// "dir//" becomes "dir", while a lone "/" is kept as the root.
						String p = remotePath.length() > 1 ? remotePath.replaceAll("/+$", "") : remotePath;
						return SftpFileSystemAccessor.super.resolveLocalFilePath(sftp, root, p);
					}
				}).build()));
		sshd.setCommandFactory(new ScpCommandFactory.Builder()
				.withDelegate((channel, cmd) -> new ProcessShellFactory(cmd, "/bin/sh", "-c", cmd).createShell(channel))
				.build());
		sshd.setForwardingFilter(AcceptAllForwardingFilter.INSTANCE);
		sshd.start();
		return this;
	}

	public int getPort() {
		return sshd.getPort();
	}

	/** Both forms: "[127.0.0.1]:port" as jsch looks it up, "127.0.0.1" as ganymed's KnownHosts does. */
	public void writeKnownHosts(File file) throws Exception {
		file.getParentFile().mkdirs();
		String key = PublicKeyEntry.toString(hostKey.getPublic());
		// This must be called after start(), since the jsch line carries the bound port.
		String text = "[127.0.0.1]:" + getPort() + " " + key + "\n127.0.0.1 " + key + "\n";
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(text.getBytes(StandardCharsets.US_ASCII));
		} finally {
			out.close();
		}
	}

	public void stop() throws Exception {
		// stop(true) stops at once without waiting for open sessions.
		sshd.stop(true);
	}
}
