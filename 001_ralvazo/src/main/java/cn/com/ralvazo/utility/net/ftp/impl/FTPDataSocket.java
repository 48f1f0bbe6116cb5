package cn.com.ralvazo.utility.net.ftp.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * One FTP data connection. In passive mode the socket is already connected to the server; in
 * active mode it holds the listening socket named in PORT, and the server's connection is
 * accepted the first time a stream is asked for.
 */
public class FTPDataSocket {

	private ServerSocket serverSocket = null;

	private Socket socket = null;

	private int timeout = 0;

	/**
	 * Passive mode: a socket already connected to the port the server gave in its 227 reply.
	 */
	FTPDataSocket(Socket socket) {
		this.socket = socket;
	}

	/**
	 * Active mode: the local listening socket announced to the server with PORT.
	 */
	FTPDataSocket(ServerSocket serverSocket) {
		this.serverSocket = serverSocket;
	}

	/**
	 * Read timeout in milliseconds; in active mode it also bounds the wait for the server to
	 * connect. 0 means no timeout.
	 */
	public void setTimeout(int millis) throws IOException {
		// The value is kept so that a socket accepted later in active mode gets the same read
		// timeout.
		this.timeout = millis;
		if (this.socket != null) {
			this.socket.setSoTimeout(millis);
		}
		if (this.serverSocket != null) {
			this.serverSocket.setSoTimeout(millis);
		}
	}

	public InputStream getInputStream() throws IOException {
		return getSocket().getInputStream();
	}

	public OutputStream getOutputStream() throws IOException {
		return getSocket().getOutputStream();
	}

	/**
	 * In active mode the server connects only after the transfer command, so accept is done here.
	 */
	private Socket getSocket() throws IOException {
		if (this.socket == null) {
			// This blocks until the server connects, or throws SocketTimeoutException once the
			// listener's timeout passes. A timeout of 0 waits forever.
			this.socket = this.serverSocket.accept();
			this.socket.setSoTimeout(this.timeout);
		}
		return this.socket;
	}

	public void close() throws IOException {
		// Both sockets are closed even if the first close fails; only the first exception is
		// rethrown.
		IOException first = null;
		if (this.socket != null) {
			try {
				this.socket.close();
			} catch (IOException e) {
				first = e;
			}
		}
		if (this.serverSocket != null) {
			try {
				this.serverSocket.close();
			} catch (IOException e) {
				if (first == null) {
					first = e;
				}
			}
		}
		if (first != null) {
			throw first;
		}
	}
}
