package cn.com.ralvazo.utility.net.ftp.impl;

import cn.com.ralvazo.utility.net.ftp.ConfigFTP;
import cn.com.ralvazo.utility.net.ftp.EnumFTPConnectionMode;
import cn.com.ralvazo.utility.net.ftp.FTPException;
import cn.com.ralvazo.utility.net.ftp.FTPHost;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * FTP control connection: sends commands and reads the server replies, and opens data
 * connections in passive (PASV) or active (PORT) mode. Commands and replies use the host's
 * replyEncode.
 */
public class FTPControlSocket {

	private static Logger logger = Logger.getLogger(FTPControlSocket.class);

	private static final String EOL = "\r\n";

	/**
	 * h1,h2,h3,h4,p1,p2 in a 227 reply.
	 */
	private static final Pattern PASV_ADDRESS = Pattern
			.compile("(\\d{1,3}),(\\d{1,3}),(\\d{1,3}),(\\d{1,3}),(\\d{1,3}),(\\d{1,3})");

	private Socket controlSock = null;

	private BufferedReader reader = null;

	private Writer writer = null;

	/**
	 * Connects to ip:port of the host and checks the 220 greeting.
	 * 
	 * @param host FTP主机
	 * @throws IOException 连接错误
	 * @throws FTPException 服务器没有回复220
	 */
	public FTPControlSocket(FTPHost host) throws IOException, FTPException {
		this.controlSock = new Socket();
		// One timeout bounds both the connect and, through setSoTimeout below, every read of a
		// reply, so an unreachable or silent server fails instead of blocking.
		this.controlSock.connect(new InetSocketAddress(host.getIp(), host.getPort()), host.getTimeOut());
		this.controlSock.setSoTimeout(host.getTimeOut());
		this.reader = new BufferedReader(new InputStreamReader(this.controlSock.getInputStream(),
				host.getReplyEncode()));
		this.writer = new OutputStreamWriter(this.controlSock.getOutputStream(), host.getReplyEncode());
		// The 220 greeting has to be read before any command is sent; otherwise the first command
		// would get the greeting back as its reply.
		validateReply(readReply(), ConfigFTP.REPLY_READY);
	}

	/**
	 * Read timeout of the control connection in milliseconds, 0 means none.
	 */
	public void setTimeout(int millis) throws IOException {
		this.controlSock.setSoTimeout(millis);
	}

	/**
	 * Sends one command line and returns the server's reply.
	 */
	public String sendCommand(String command) throws IOException {
		if (logger.isDebugEnabled()) {
			// The password is masked in the debug log; every other command is logged as sent.
			logger.debug("> " + (command.startsWith("PASS ") ? "PASS ********" : command));
		}
		// FTP command lines end with CRLF, whatever the platform line separator is.
		this.writer.write(command + EOL);
		// Without the flush the command can stay in the writer's buffer, and readReply then waits
		// until the read timeout.
		this.writer.flush();
		return readReply();
	}

	/**
	 * Reads one reply. A multi-line reply ("123-first ... 123 last") is returned as one string that
	 * starts with "123 " and has its lines joined by "\n".
	 */
	public String readReply() throws IOException {
		String line = this.reader.readLine();
		if (line == null) {
			throw new IOException("FTP control connection closed by the server");
		}
		logger.debug("< " + line);
		// A line shorter than 4 characters, or with no '-' at index 3, is a complete single-line
		// reply and is returned unchanged.
		if (line.length() < 4 || line.charAt(3) != '-') {
			return line;
		}
		String code = line.substring(0, 3);
		StringBuilder reply = new StringBuilder(code).append(' ').append(line.substring(4));
		while (true) {
			line = this.reader.readLine();
			if (line == null) {
				throw new IOException("FTP control connection closed by the server");
			}
			logger.debug("< " + line);
			// Only the same code followed by a space, or by nothing, ends the reply. Lines that
			// start with the code and then something else count as continuation lines.
			if (line.startsWith(code) && (line.length() == 3 || line.charAt(3) == ' ')) {
				reply.append('\n').append(line.length() > 4 ? line.substring(4) : "");
				return reply.toString();
			}
			reply.append('\n').append(line);
		}
	}

	/**
	 * @throws FTPException with the reply code of the server when it is not the expected one
	 */
	public void validateReply(String reply, int expectedReplyCode) throws FTPException {
		int code = getReplyCode(reply);
		if (code != expectedReplyCode) {
			throw new FTPException(reply, code);
		}
	}

	/**
	 * @throws FTPException with the reply code of the server when it is none of the expected ones
	 */
	public void validateReply(String reply, int[] expectedReplyCodes) throws FTPException {
		int code = getReplyCode(reply);
		for (int i = 0; i < expectedReplyCodes.length; i++) {
			if (code == expectedReplyCodes[i]) {
				return;
			}
		}
		throw new FTPException(reply, code);
	}

	private int getReplyCode(String reply) throws FTPException {
		// A null reply, or one under 3 characters, has no code and gets UNSET_ERROR_CODE.
		if (reply == null || reply.length() < 3) {
			throw new FTPException("Invalid FTP reply:" + reply, ConfigFTP.UNSET_ERROR_CODE);
		}
		try {
			return Integer.parseInt(reply.substring(0, 3));
		} catch (NumberFormatException e) {
			throw new FTPException("Invalid FTP reply:" + reply, ConfigFTP.UNSET_ERROR_CODE);
		}
	}

	/**
	 * Opens the data connection for the next transfer command. Active mode listens on the local
	 * address of the control connection and sends PORT; any other mode sends PASV and connects to
	 * the address in the 227 reply.
	 */
	public FTPDataSocket createDataSocket(EnumFTPConnectionMode mode) throws IOException, FTPException {
		if (mode == EnumFTPConnectionMode.active) {
			return createDataSocketActive();
		} else {
			return createDataSocketPASV();
		}
	}

	private FTPDataSocket createDataSocketActive() throws IOException, FTPException {
		InetAddress localAddress = this.controlSock.getLocalAddress();
		// Port 0 lets the system pick a free port. A backlog of 1 is enough because the server
		// opens a single data connection.
		ServerSocket serverSocket = new ServerSocket(0, 1, localAddress);
		try {
			byte[] ip = localAddress.getAddress();
			int port = serverSocket.getLocalPort();
			// Java bytes are signed, so & 0xff is needed to print 192 rather than -64. The port is
			// split into high and low bytes; for example, 50000 is sent as 195,80.
			String command = "PORT " + (ip[0] & 0xff) + "," + (ip[1] & 0xff) + "," + (ip[2] & 0xff) + ","
					+ (ip[3] & 0xff) + "," + (port >> 8) + "," + (port & 0xff);
			String reply = sendCommand(command);
			validateReply(reply, ConfigFTP.REPLY_COMMAND_OK);
			return new FTPDataSocket(serverSocket);
		} catch (IOException e) {
			// The listener is closed when PORT fails, so the chosen port does not stay open.
			serverSocket.close();
			throw e;
		} catch (FTPException e) {
			serverSocket.close();
			throw e;
		}
	}

	private FTPDataSocket createDataSocketPASV() throws IOException, FTPException {
		String reply = sendCommand("PASV");
		validateReply(reply, ConfigFTP.REPLY_PASSIVE_MODE);
		// e.g. "227 Entering Passive Mode (127,0,0,1,195,80)" gives 127.0.0.1:50000
		Matcher m = PASV_ADDRESS.matcher(reply.substring(3));
		if (!m.find()) {
			throw new FTPException("Invalid PASV reply:" + reply, ConfigFTP.REPLY_PASSIVE_MODE);
		}
		String ip = m.group(1) + "." + m.group(2) + "." + m.group(3) + "." + m.group(4);
		int port = Integer.parseInt(m.group(5)) * 256 + Integer.parseInt(m.group(6));
		Socket socket = new Socket();
		try {
			// The data connect reuses the control read timeout; 0 means it waits without limit.
			socket.connect(new InetSocketAddress(ip, port), this.controlSock.getSoTimeout());
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		return new FTPDataSocket(socket);
	}

	/**
	 * Closes the control connection without sending QUIT.
	 */
	public void close() throws IOException {
		try {
			// Errors closing the reader or the writer are ignored so that the socket itself is
			// still closed.
			this.writer.close();
		} catch (IOException ignore) {
		}
		try {
			this.reader.close();
		} catch (IOException ignore) {
		}
		this.controlSock.close();
	}

	/**
	 * Called once QUIT has been answered: releases the connection.
	 */
	public void logout() throws IOException {
		// QUIT is not sent here; the caller must already have sent it and had it answered.
		close();
	}
}
