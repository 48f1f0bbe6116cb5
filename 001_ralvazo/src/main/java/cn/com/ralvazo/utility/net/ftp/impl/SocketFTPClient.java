/*
 * Speaks FTP over one control socket plus a data socket opened anew for each listing, download or
 * upload. The constructor connects, logs in and selects binary type, so later calls assume an
 * authenticated session. Each transfer runs in the same order: open the data socket in the current
 * mode, send the command and accept a 125 or 150 reply, move the bytes, close the data side, then
 * read the 226 or 250 completion reply. Listings are parsed from Unix-style LIST lines into
 * FTPFileImpl objects, with one MDTM query per entry.
 */
package cn.com.ralvazo.utility.net.ftp.impl;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.net.ftp.ConfigFTP;
import cn.com.ralvazo.utility.net.ftp.EnumFTPConnectionMode;
import cn.com.ralvazo.utility.net.ftp.EnumFTPFieldName;
import cn.com.ralvazo.utility.net.ftp.EnumFTPFileType;
import cn.com.ralvazo.utility.net.ftp.FTPClient;
import cn.com.ralvazo.utility.net.ftp.FTPException;
import cn.com.ralvazo.utility.net.ftp.FTPHost;
import cn.com.ralvazo.utility.net.ftp.FTPTransferInfo;
import cn.com.ralvazo.utility.net.ftp.IFTPFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * FTP Client program
 */
public class SocketFTPClient extends FTPClient {

	/**
	 * Message log handler
	 */
	private static Logger logger = Logger.getLogger(FTPPoolAdapterImpl.class);

	private static String ASCII_CHAR = "A";

	/**
	 * TYPE argument selecting image (binary) mode, so transferred bytes are not altered.
	 */
	private static String BINARY_CHAR = "I";

	/**
	 * Preliminary replies accepted right after a transfer command: data connection already open
	 * (125) or about to open (150).
	 */
	private static int[] VALID_CODES1 = { 125, 150 };

	/**
	 * Completion replies, which arrive only after the data connection has closed.
	 */
	private static int[] VALID_CODES2 = { 226, 250 };

	// default is passive mode
	private EnumFTPConnectionMode connectionMode = EnumFTPConnectionMode.passive;

	private FTPControlSocket control = null;

	/**
	 * Replaced by each listing, download and upload, so it holds only the latest data connection.
	 */
	private FTPDataSocket data = null;

	/**
	 * Constructor
	 * 
	 * @param aRemoteHost
	 * @throws IOException
	 * @throws FTPException 
	 */
	public SocketFTPClient(FTPHost aRemoteHost) throws IOException, FTPException {

		this.remoteHost = aRemoteHost;

		// Creating control socket and connect to remote server
		this.control = new FTPControlSocket(aRemoteHost);

		this.control.setTimeout(aRemoteHost.getTimeOut());
		String response = null;

		// Send USER command to authenticate client based on provided username
		response = this.control.sendCommand("USER " + aRemoteHost.getUsername());
		// Only 331 is accepted here, unlike the private user method, which also allows 230.
		this.control.validateReply(response, 331);

		response = this.control.sendCommand("PASS " + aRemoteHost.getPassword());
		this.control.validateReply(response, 230);

		// The mode is only stored now and takes effect when the next data socket is created.
		setConnectMode(aRemoteHost.getMode());

		setBinaryType();

	}


	/**
	 * cd to the working directory
	 * 
	 * @param dir
	 * @throws IOException
	 * @throws FTPException 
	 */
	public void chdir(String dir) throws IOException, FTPException {

		String reply = this.control.sendCommand("CWD " + dir);

		this.control.validateReply(reply, 250);
	}

	public void close() {

		// Data and control are closed in separate try blocks, so a failure on one still lets the
		// other close.
		if (this.data != null) {
			try {
				this.data.close();
			} catch (Exception e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
		}

		if (this.control != null) {
			try {
				this.control.close();
			} catch (Exception e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * Delete a file
	 * 
	 * @param remoteFile
	 * @throws IOException
	 * @throws FTPException 
	 */
	public void delete(String remoteFile) throws IOException, FTPException {

		// The name resolves against the current directory, which getSize, getModDate, rename and
		// rmdir leave at /.
		String reply = control.sendCommand("DELE " + remoteFile);

		control.validateReply(reply, 250);
	}

	/**
	 * list files and folders
	 * 
	 * @param path
	 * @param mask
	 * @param full
	 * @return
	 * @throws IOException
	 * @throws FTPException 
	 */

	public IFTPFile[] dir(String path, String mask, boolean full)
			throws IOException,FTPException {

		// The data socket must exist before the listing command is sent, since the server answers
		// over it.
		this.data = this.control
				.createDataSocket(this.connectionMode);

		this.data.setTimeout(remoteHost.getTimeOut());

		chdir(path);

		String command = "";

		if (full) 
		{
			command = "LIST ";
		} 
		else 
		{			
			command = "NLST ";
		}
		
		if (!Beans.strUtil.isEmpty(mask)){
			if (mask.startsWith("/"))
				mask = mask.substring(1, mask.length());
			if(mask.endsWith("/"))
				mask = mask.substring(0, mask.length() -1);
			
			if (!Beans.strUtil.isEmpty(mask))
				command +=  mask;
		}
		
		
		command = command.trim();

		String reply = this.control.sendCommand(command);

		this.control.validateReply(reply, VALID_CODES1);

		LineNumberReader in = new LineNumberReader(new InputStreamReader(this.data
				.getInputStream()));

		Vector<String> lines = new Vector<String>();
		String line = null;
		// End of stream, meaning the server closed the data connection, marks the end of the
		// listing.
		while ((line = in.readLine()) != null)
		{
			lines.add(line);
		}

		try {
			in.close();
			this.data.close();
		} catch (IOException e) {
		}
		
		// The completion reply follows the data transfer, so it is read only after the lines are
		// drained.
		reply = this.control.readReply();
		
		this.control.validateReply(reply, VALID_CODES2);
		
		// Parsing comes after the completion reply because it sends further MDTM commands on the
		// same control connection.
		return parseFromDirResult(path, lines.toArray(new String[0]));
	}

	/**
	 * Sends RETR through initGet and copies the data stream into out in ConfigFTP.CHUNK_SIZE
	 * pieces until end of stream. It closes both out and the data socket; the caller still reads
	 * the completion reply.
	 */
	private void getBinary(long skip,OutputStream out,String fileName)
			throws IOException, FTPException {

		initGet(fileName);

		BufferedInputStream in = new BufferedInputStream(new DataInputStream(
				this.data.getInputStream()));

		byte[] chunk = new byte[ConfigFTP.CHUNK_SIZE];

		int count;
		// Bytes are copied only if one skip call consumes exactly skip bytes; otherwise nothing is
		// written, though out is still closed.
		if(skip == in.skip(skip)){
			while ((count = in.read(chunk, 0, ConfigFTP.CHUNK_SIZE)) >= 0) 
			{
				out.write(chunk, 0, count);
			}	
		}
		
		try {
			(out).close();
		} catch (IOException ignore) {
			logger.error(ignore);
		}

		try {
			in.close();
			this.data.close();
		} catch (IOException ignore) {
			logger.error(ignore);
		}
		
	}

	private String getFileInfoFromResponse(String ftpResponse,
			EnumFTPFieldName fieldName) throws FTPException {
		if(Beans.strUtil.isEmpty(ftpResponse)){
			throw new FTPException("FTP RESPONSE IS NULL!",1002);
		}
		
		if(fieldName.equals(EnumFTPFieldName.name)){
			return getFilenameFromResponseInfo(ftpResponse);
		}else{
			//-rwxrwxrwx   1 owner    group      7308 Nov 16 13:20 povray.conf 
			
			System.out.println("此处可以优化");
			String[] fileInfos = Beans.strUtil.splitStr(ftpResponse," ");
			
			// Fields are taken by position: 0 permissions, 4 size, and 5 to 7 the three date
			// pieces joined with single spaces.
			if(fileInfos.length >= 9){
				if(fieldName.equals(EnumFTPFieldName.type)){
					// Only the first permission character decides: d gives a directory, - a file,
					// anything else throws with code 1003.
					String oneField = fileInfos[0].substring(0,1);
					if(oneField.equals("d"))
						return EnumFTPFileType.dir.toString();
					else if(oneField.equals("-"))
						return EnumFTPFileType.file.toString();
					else
						throw new FTPException("FTP RESPOSNE IS NOT VALID:"+ftpResponse,1003);
				}
				
				if(fieldName.equals(EnumFTPFieldName.size)){
					return fileInfos[4];
				}
				
				if(fieldName.equals(EnumFTPFieldName.modDate)){
					return fileInfos[5]+" "+fileInfos[6]+" "+fileInfos[7];
				}
				
				throw new FTPException("Inavlid request:"+fieldName.toString(),1003);
			}else{
				throw new FTPException("INVALID FTP RESPONSE:"+ftpResponse,1002);
			} 			
		}
		
	}

	/**
	 * Returns everything after the eighth run of spaces, trimmed, so a name containing spaces
	 * stays whole. A run counts at its first space; a space at position 0 is never counted because
	 * lastFindSpacePos starts at -1. In the sample line above, the runs after the permissions,
	 * link count, owner, group, size and three date pieces make eight, leaving povray.conf. Fewer
	 * than eight runs throws with code 1007.
	 */
	private String getFilenameFromResponseInfo(String responseInfo) throws FTPException {
		if(Beans.strUtil.isEmpty(responseInfo)){
			throw new FTPException("Invalid ftp response str:" +responseInfo,1007);
		}
		int spaceBlockFinded = 0;// 表示找到的空格组数
		int curPos = 0;
		int lastFindSpacePos = -1;
		
		System.out.println("此处可以优化");
		while(spaceBlockFinded < 8 && curPos < responseInfo.length()){
			if(responseInfo.substring(curPos,curPos+1).equals(" "))
			{ //空格
				if(lastFindSpacePos + 1<curPos)//是空格组
					spaceBlockFinded ++;					
				lastFindSpacePos = curPos;
				
			}				
			
			curPos ++;
		}
		
		if(spaceBlockFinded >= 8)
			return responseInfo.substring(curPos,responseInfo.length()).trim();
			
		logger.error("Invalid ftp response str:<" +responseInfo + ">");
		throw new FTPException("Invalid ftp response str:" +responseInfo,1007);
	}

	/**
	 * Runs MDTM from / and builds a local-time Date from the 14-digit stamp. A reply not starting
	 * with "213 " yields new Date(0) rather than an error, while a 213 reply of the wrong length
	 * throws with code 550.
	 */
	public Date getModDate(String pathFilename) throws FTPException, IOException {
		if(pathFilename == null){
			throw new NullPointerException("pathFilename is null!");
		}
		
		chdir("/");	
		String command = "MDTM "+pathFilename;
		command = command.trim();
		String reply = this.control.sendCommand(command);		
		if(reply == null){
			throw new FTPException("reply is null!",550);
		}
		
		if(reply.indexOf(String.valueOf(213)+" ") != 0){
			return new Date(0);
		}
		
		int spacePos = reply.indexOf(" ");
		if(spacePos < 0){
			throw new FTPException("unvalid reply:"+reply,550);
		}
		String dateStr = reply.substring(spacePos + 1,reply.length()).trim();
		
		// Fractional seconds after a dot are dropped so the length check sees exactly 14 digits.
		if(dateStr.indexOf(".")>0)
			dateStr = dateStr.substring(0,dateStr.indexOf("."));
		
		if(dateStr.length() != 14){
			throw new FTPException("unvalid reply:"+reply,550);
		}
		
		// Digits are read as YYYYMMDDHHMMSS; the month is lowered by one because GregorianCalendar
		// months start at 0.
		int year = Integer.parseInt(dateStr.substring(0,4));
		int month = Integer.parseInt(dateStr.substring(4,6));
		int day = Integer.parseInt(dateStr.substring(6,8));
		int hour = Integer.parseInt(dateStr.substring(8,10));
		int min = Integer.parseInt(dateStr.substring(10,12));
		int sec = Integer.parseInt(dateStr.substring(12,14));
		
		return new GregorianCalendar(year,month-1,day,hour,min,sec).getTime();
		
	}

	/**
	 * Runs SIZE from / and parses the text after the code and its space, so "213 7308" gives 7308.
	 * putByInputStreamn treats a 550 failure here as size 0.
	 */
	public long getSize(String pathFilename) throws FTPException, IOException {
		if(pathFilename == null){
			throw new NullPointerException("pathFilename is null!");
		}
		
		chdir("/");	
		String command = "SIZE "+pathFilename;
		
		String reply = this.control.sendCommand(command);
		
		this.control.validateReply(reply, 213);
		
		return Long.parseLong(reply.substring(4,reply.length()));
	}


	private void initGet(String fileName) throws IOException, FTPException {

		this.data = this.control
				.createDataSocket(this.connectionMode);

		this.data.setTimeout(remoteHost.getTimeOut());

		String reply = this.control.sendCommand("RETR " + fileName);

		this.control.validateReply(reply, VALID_CODES1);
	}

	/**
	 * Sends APPE or NOLOG_APPE when appending, otherwise NOLOG_STOR without logging. With logging
	 * on, it sends STOR_LOW, STOR or STOR_HIGH as priority is below, equal to or above
	 * ConfigFTP.DEFAULT_PRIORITY. Priority matters only for logged non-append uploads.
	 */
	private void initPut(String remoteFile,boolean append, boolean bLog, int priority)
			throws IOException, FTPException {

		this.data = this.control
				.createDataSocket(this.connectionMode);

		this.data.setTimeout(remoteHost.getTimeOut());

		String cmd;
		if(append){
			if(bLog)
				cmd  = "APPE ";
			else
				cmd = "NOLOG_APPE ";
		}else{
			if(bLog){//记日志
				if(priority < ConfigFTP.DEFAULT_PRIORITY)
					cmd = "STOR_LOW ";
				else if(priority == ConfigFTP.DEFAULT_PRIORITY)
					cmd = "STOR ";
				else 
					cmd = "STOR_HIGH ";
			}else{
				cmd = "NOLOG_STOR ";
			}			
		}
		String reply = this.control.sendCommand(cmd + remoteFile);

		this.control.validateReply(reply, VALID_CODES1);
	}

	public void mkdir(String dir) throws IOException, FTPException {

		String reply = this.control.sendCommand("MKD " + dir);

		this.control.validateReply(reply, 257);
	}

	public void noop() throws IOException, FTPException {
		String reply = this.control.sendCommand("NOOP");
		this.control.validateReply(reply, 200);
	}

	/**
	 * Skips lines starting with l, lines starting with "total ", empty lines and the . and ..
	 * entries. Directories get path+name+"/" and an empty name, while files keep path and name
	 * apart. path is joined with no separator, so without a trailing / it runs into the name. Each
	 * kept entry costs one getModDate round trip.
	 */
	private IFTPFile[] parseFromDirResult(String path, String[] dirResult)
			throws FTPException, IOException {

		Vector v = new Vector();

		for (int i = 0; i < dirResult.length; i++) {
			
			if(dirResult[i].indexOf("l") == 0)//ignore the line begin with "l"
				continue;
			
			if(dirResult[i].startsWith("total "))
				continue;
			
			if(Beans.strUtil.isEmpty(dirResult[i]))
				continue;
			
			String tempFilename = getFileInfoFromResponse(dirResult[i],EnumFTPFieldName.name);
			//若非子目录或本目录则处理
			if(tempFilename.equals(".") || tempFilename.equals(".."))
				continue;
			
			EnumFTPFileType tempFileType = EnumFTPFileType.valueOf(getFileInfoFromResponse(dirResult[i],EnumFTPFieldName.type));
			// A non-numeric size column makes Long.parseLong throw NumberFormatException.
			long tempSize = Long.parseLong(getFileInfoFromResponse(dirResult[i],EnumFTPFieldName.size));
			
			if(tempFileType.equals(EnumFTPFileType.dir)){
				v.add(new FTPFileImpl(this.remoteHost,path + tempFilename +"/","",tempFileType,getModDate(path + tempFilename +"/"),tempSize) );
			}else if(tempFileType.equals(EnumFTPFileType.file)){
				v.add(new FTPFileImpl(this.remoteHost,path,tempFilename,tempFileType,getModDate(path + tempFilename),tempSize));
			}else{
				throw new FTPException("invalid file type:"+tempFileType,1005);
			}
				
		}
		
		IFTPFile[] result = new IFTPFile[v.size()];
		v.toArray(result);
		return result;
	}

	private void password(String password) throws IOException, FTPException {

		String reply = this.control.sendCommand("PASS " + password);

		int[] validCodes = { 230, 202 };

		this.control.validateReply(reply, validCodes);

	}

	/**
	 * upload the content of the input stream to the server
	 * 
	 * @param in
	 *            the stream to upload
	 * @param remoteFile
	 *            the remore file name
	 * @throws IOException
	 * @throws FTPException 
	 */
	public void putByInputStreamn(InputStream in, String remoteFile,
			boolean append, int priority, long srcSkip, long len,
			FTPTransferInfo ftpTransferInfo, boolean log) throws IOException, FTPException {

		if (null == in)
		{
			throw new NullPointerException("in is null!");
		}


		long offset = 0;

		// When appending, the remote size becomes the resume offset. A 550 means no file yet and
		// gives offset 0; any other failure propagates.
		if (append)
		{
			try{
				offset = this.getSize(remoteFile);
			}catch(FTPException fe){
				if(fe.getReplyCode() == 550)
					offset = 0;
				else 
					throw fe;
			}
		}
		else
			offset = 0;

		if (offset < 0)
			offset = 0;
		
		if(ftpTransferInfo != null)
			ftpTransferInfo.setPutSize(offset);

		// The input is advanced past srcSkip plus the offset; for example, srcSkip 100 and a
		// remote size of 400 discard 500 bytes. When skip returns 0, one read() is tried: end of
		// stream stops, otherwise it counts as one byte.
		long toSkip = srcSkip + offset;
		while (toSkip > 0) {
			long skipped = in.skip(toSkip);
			if (skipped <= 0) {
				if (in.read() < 0)
					break;
				skipped = 1;
			}
			toSkip -= skipped;
		}

		initPut(remoteFile,append, log, priority);

		// assign output stream to the Data socket
		BufferedOutputStream out = new BufferedOutputStream(new DataOutputStream(this.data
				.getOutputStream()));

		// write statement
		byte[] buf = new byte[ConfigFTP.CHUNK_SIZE];

		// 设置已传字节数
		if(ftpTransferInfo != null)
			len -= ftpTransferInfo.getPutSize(); 
		
		int count = 0; 
		
		long putBytes = 0;
		// len caps the bytes sent, and with transfer info it was first reduced by the offset. For
		// example, len 10000 and offset 3000 allow 7000 bytes, so a 4096-byte read at putBytes
		// 6000 writes only 1000.
		while ((count = in.read(buf)) > 0 && putBytes < len) 
		{
			if(putBytes + count > len)
				count = (int)(len - putBytes);
			
			out.write(buf, 0, count);			

			if(ftpTransferInfo != null){
				ftpTransferInfo.incPutSize(count);
				// A terminate request stops the copy after the current chunk, but the completion
				// reply is still awaited.
				if(ftpTransferInfo.terminate())
					break;
			}
			putBytes += count;
			
			out.flush();
		}

		out.flush();

		// 关闭流
		out.close();

		// read a reply and make sure that request is successfully executed
		String reply = this.control.readReply();

		// The server sends this reply only after the output stream above is closed.
		this.control.validateReply(reply, VALID_CODES2);

		try {
			this.data.close();
		} catch (IOException ignore) {
			logger.error(ignore);
		}
		
		if(ftpTransferInfo != null)
			ftpTransferInfo.setState(1,null);
	}

	
	/**
	 * Sends QUIT, expects 221, logs out and nulls control, so the client cannot issue commands
	 * afterwards.
	 */
	private void quit() throws IOException, FTPException {

		String reply = this.control.sendCommand("QUIT\r\n");

		this.control.validateReply(reply, 221);

		this.control.logout();

		this.control = null;
	}

	

	
	/**
	 * Changes to pathName and downloads fileName relative to it, then reads the completion reply;
	 * the working directory stays at pathName.
	 */
	public void readToOutputStream(long skip,OutputStream out,String pathName, String fileName) throws IOException,
			FTPException {
		
		chdir(pathName);
		this.getBinary(skip, out, fileName);
		
		// read a reply and make sure that request is successfully executed
		String reply = this.control.readReply();

		this.control.validateReply(reply, VALID_CODES2);
	}
	
	
	/**
	 * give a origin file name and destination to do the rename operation
	 * 
	 * @param from
	 * @param to
	 * @throws IOException
	 * @throws FTPException 
	 */
	public void rename(String from, String to) throws IOException, FTPException {

		// cd to root first
		chdir("/");

		// RNFR must get 350 before RNTO is sent; both names resolve from / because of the chdir.
		String reply = this.control.sendCommand("RNFR " + from);

		this.control.validateReply(reply, 350);

		reply = this.control.sendCommand("RNTO " + to);

		this.control.validateReply(reply, 250);
	}

	/**
	 * delete a folder
	 * 
	 * @param dir
	 * @throws IOException
	 * @throws FTPException 
	 */
	public void rmdir(String dir) throws IOException, FTPException {

		// cd to root first
		chdir("/");

		String reply = this.control.sendCommand("RMD " + dir);

		this.control.validateReply(reply, 250);
	}

	/**
	 * Only the constructor calls this, so binary type applies to all transfers after login.
	 */
	private void setBinaryType() throws IOException,
			FTPException {

		String typeStr = BINARY_CHAR;

		String reply = this.control.sendCommand("TYPE " + typeStr);

		this.control.validateReply(reply, 200);

	}

	/**
	 * Only stores the mode; it is read when each data socket is created.
	 */
	public void setConnectMode(EnumFTPConnectionMode mode) {
		this.connectionMode = mode;
	}

	private boolean site(String command) throws IOException, FTPException {

		String reply = this.control.sendCommand("SITE " + command);

		int[] validCodes = { 200, 202, 502 };

		this.control.validateReply(reply, validCodes);

		// 202 and 502 pass validation but return false; only 200 returns true.
		if (reply.substring(0, 3).equals(String.valueOf(200))) {
			return true;
		}else{
			return false; 
		}
	}

	private String system() throws IOException, FTPException  {

		String reply = this.control.sendCommand("SYST");

		this.control.validateReply(reply, 215);

		return reply.substring(4);
	}

	/**
	 * Accepts 230 as well as 331, so a login that needs no password passes.
	 */
	private void user(String user) throws IOException, FTPException {

		String reply = this.control.sendCommand("USER " + user);

		int[] validCodes = { 230, 331 };

		this.control.validateReply(reply, validCodes);
	}

}
