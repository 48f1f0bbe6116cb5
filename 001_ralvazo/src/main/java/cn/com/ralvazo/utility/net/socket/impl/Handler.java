package cn.com.ralvazo.utility.net.socket.impl;

import cn.com.ralvazo.utility.net.socket.IDataProcessor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * Serves one client connection: reads the request, hands it to the data processor, writes the
 * processor's reply back and closes the connection.
 */
public class Handler implements Runnable {
	private static Logger logger = Logger.getLogger(Handler.class);
	private Socket socket;
	private IDataProcessor processor;

	public Handler(Socket socket, IDataProcessor processor) {
		this.socket = socket;
		this.processor = processor;
	}

	@Override
	public void run() {
		try {
			InputStream in = socket.getInputStream();
			byte[] request = readRequest(in);
			// If the client closes without sending anything, the processor receives an empty
			// array.
			byte[] reply = processor.process(request);
			// A null reply sends nothing; the connection is closed either way.
			if (reply != null) {
				OutputStream out = socket.getOutputStream();
				out.write(reply);
				out.flush();
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		} finally {
			try {
				// The socket is closed in finally, so every connection ends even when the
				// processor throws.
				socket.close();
			} catch (IOException e) {
				logger.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * The request is what the client has sent: the first read waits for data, then reading goes on
	 * while more bytes are already available, or until the client shuts down its output.
	 */
	private byte[] readRequest(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// A read of -1 at the end of the stream skips the loop and yields an empty request.
		int len = in.read(buf);
		while (len > 0) {
			bos.write(buf, 0, len);
			// The request ends as soon as no bytes are waiting, so bytes that arrive after a pause
			// are not read.
			if (in.available() <= 0) {
				break;
			}
			len = in.read(buf);
		}
		return bos.toByteArray();
	}
}
