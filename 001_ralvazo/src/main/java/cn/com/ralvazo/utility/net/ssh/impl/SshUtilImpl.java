/*
 * Runs commands and file transfers over an already connected Ganymed SSH connection, and syncs a
 * local directory to remote ones. syncPath zips the local tree into a fixed temp file inside
 * localDir and uploads it. For each remote directory, syncZipToPath uploads the zip again, unzips
 * it there and removes the remote copy. syncPath then removes the remote and local zips. Every
 * remote command goes through excuteCmd, which opens one session per command and closes it once
 * the command ends.
 */
package cn.com.ralvazo.utility.net.ssh.impl;

import ch.ethz.ssh2.ChannelCondition;
import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.SCPClient;
import ch.ethz.ssh2.SFTPv3Client;
import ch.ethz.ssh2.SFTPv3FileAttributes;
import ch.ethz.ssh2.Session;
import ch.ethz.ssh2.StreamGobbler;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.impl.dao.util.SqlConfigUtil;
import cn.com.ralvazo.utility.net.ssh.ISshSyncPathFileFilter;
import cn.com.ralvazo.utility.net.ssh.ISshUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * SSH操作工具类
 *
 */
public class SshUtilImpl implements ISshUtil {

	private static final Logger logger = Logger.getLogger(SqlConfigUtil.class);
	/**
	 * Fixed name of the zip built inside localDir; fetchDir skips files with this name so an
	 * earlier zip is not packed into the new one.
	 */
	private static String localZipTempFilename = "__update_prog_temp.zip";

	@Override
	public void excuteCmd(Connection conn, String cmd) throws IOException {
		Session session = null;
		try {
			session = conn.openSession();
			// Waits for the command to end before closing; its output is read and dropped, so a
			// full channel window cannot stall it.
			session.execCommand(cmd); 
			new StreamGobbler(session.getStdout());
			new StreamGobbler(session.getStderr());
			// A timeout of 0 waits without limit; the exit status is not read, so a command that
			// fails remotely does not throw here.
			session.waitForCondition(ChannelCondition.EXIT_STATUS | ChannelCondition.CLOSED, 0);
		} finally {
			if(session != null){
				session.close();
			}
		}
		
	}

	@Override
	public void mkdirs(Connection conn, String path)throws IOException {
		SFTPv3Client scpClient = new SFTPv3Client(conn);
		// A leading slash gives an empty first element, so "/a/b" is checked as "/", "/a/" and
		// "/a/b/" in turn, creating each missing level.
		String[] dirs = path.split("/");
		for (int i = 0; i < dirs.length; i++) {
			String temp = "";
			for (int j = 0; j <= i; j++) {
				temp = temp + dirs[j] + "/";
			}
			try {
				scpClient.stat(temp);
			} catch (IOException e) {
				// Only a stat error with this exact message counts as a missing directory; any
				// other error closes the client and is rethrown.
				if(e.getMessage().equalsIgnoreCase("No such file (SSH_FX_NO_SUCH_FILE: A reference was made to a file which does not exist.)")){
					scpClient.mkdir(temp, 0777);
				}else{
					scpClient.close();
					throw e;
				}
				
			}
		}
		// 关闭SFTP通道，否则每次调用都在连接上留下一个打开的通道
		scpClient.close();
	}

	@Override
	public void putFile(Connection conn, String localFile, String remotePath)throws IOException{
		// SCP put writes the file into the remote directory under its local base name.
		SCPClient scpClient = conn.createSCPClient();
		scpClient.put(localFile, remotePath);		
	}

	@Override
	public void syncPath(Connection conn, String localDir,	List<String> remoteDirList, String remoteTempPath, ISshSyncPathFileFilter filter) throws IOException, InterruptedException {
		String tempFilename = localZipTempFilename;
		String tempLocalDir = localDir;
		// Plain concatenation, so localDir must end with a separator: "/data/app/" gives
		// "/data/app/__update_prog_temp.zip".
		String tempLocalFullPathName = tempLocalDir + tempFilename;
		// 压缩
		this.pathToZip(localDir, tempLocalFullPathName,filter);
		// 上传压缩包到远程临时目录
		SCPClient scpClient = conn.createSCPClient();
		// remoteTempPath must end with a slash, because later commands append the zip name to it
		// directly.
		scpClient.put(tempLocalFullPathName, remoteTempPath);
		// 逐目录执行解压缩操作
		for (String remoteDir : remoteDirList) {
			logger.info(conn.getHostname() + "同步目录" + remoteDir);
			this.syncZipToPath(conn, tempLocalFullPathName, remoteDir, remoteTempPath);
		}
		// 清除远程服务器压缩包
		this.excuteCmd(conn,"rm -f " + remoteTempPath + tempFilename);
		logger.info(conn.getHostname() +"删除服务器上的临时文件" + remoteTempPath + tempFilename);
		// 清除本地压缩包
		Beans.fileUtil.deleteFile(tempLocalFullPathName);
		logger.info("删除本地文件" + tempLocalFullPathName);
	}
	
	@Override
	public void syncPath(Connection conn, String localDir, String remoteDir, String remoteTempPath, ISshSyncPathFileFilter filter)throws IOException,InterruptedException {
		List<String> remoteList = new ArrayList<String>();
		// Wraps the single directory in a list and reuses the multi-directory sync.
		remoteList.add(remoteDir);
		this.syncPath(conn, localDir, remoteList, remoteTempPath,filter);
	}

	/**
	 * 遍历枚举本地需要压缩的目录
	 * @param localDir
	 * @param filter
	 * @return
	 */
	private List<String> fetchDir(String localDir,ISshSyncPathFileFilter filter){
		//如果传过来的是根目录，那只需要获得根目录下文件和文件夹列表就可以了
		//如果传来的是文件夹，则需要递归获取该文件夹下面所有文件
		File fp = new File(localDir);
		// listFiles returns null for a missing or unreadable directory, which yields an empty
		// list.
		File[] roots = fp.listFiles(); 
		List<String> result = new ArrayList<String>();
		if(null != roots){
			for(File root : roots){
				if(root.isDirectory()){
   					//如果是文件夹则获取该文件夹下面所有文件
					File[] files = root.listFiles();
					if(null != files){
						for(File file : files){
							if (file.getName().equals(localZipTempFilename)) {
								continue;
							}
							if(file.isDirectory()){
								// Recursion on a nested directory lists its children by the same
								// rules, so files at every depth are collected; empty directories
								// add nothing.
								result.addAll(fetchDir(file.getPath(), filter));
							}else{
								if(filter.canSync(file)){
									result.add(file.getPath());
								}
							}
						}
					}
				}else{
					//如果是文件则直接添加到系列中
					if (root.getName().equals(localZipTempFilename)) {
						continue;
					}
					if(filter.canSync(root)){
						result.add(root.getPath());
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * 获得远程文件属性
	 * @param remotefile 文件的路径
     *
     * @throws IOException
     */
   private SFTPv3FileAttributes getFileAttr(Connection conn,String remotefile) throws IOException {
	   SFTPv3Client sc3 = new SFTPv3Client(conn);
	   try {
	       // lstat reports on a symbolic link itself rather than its target; the client is closed
	       // in finally either way.
	       return sc3.lstat(remotefile);
	   } finally {
	       sc3.close();
	   }
   }
   
   /**
    * 压缩目录
    * @param inPath
    * @param zipFilename
    * @param local_ext_filter
    * @throws IOException
    * @throws InterruptedException
    */
   private void pathToZip(String inPath, String zipFilename, ISshSyncPathFileFilter local_ext_filter)throws IOException,InterruptedException {
		// Slashes become the platform separator so the prefix matches the paths from listFiles.
		String path = Beans.strUtil.replaceAll(inPath, "/", File.separator);
		List<String> files = this.fetchDir(path, local_ext_filter);
		logger.info("获得所有文件列表完毕");
		String tempLocalFullPathName = zipFilename;
		OutputStream os = new FileOutputStream(tempLocalFullPathName);
		BufferedOutputStream bs = new BufferedOutputStream(os);
		ZipOutputStream zo = new ZipOutputStream(bs);
		byte[] buf = new byte[1024];
		int len = 0;
		for (String filename : files) {
			// Entry names are the file paths with the local root removed: root "/data/app/" and
			// file "/data/app/lib/a.jar" give "lib/a.jar".
			zo.putNextEntry(new ZipEntry(filename.replace(path, "")));
			FileInputStream fin = new FileInputStream(filename);
			try {
				while ((len = fin.read(buf)) > 0) {
					zo.write(buf, 0, len);
				}
			} finally {
				fin.close();
			}
		}
		// putNextEntry closes the previous entry itself, so only the last one needs closing here.
		zo.closeEntry();
		zo.close();
		logger.info("压缩目录完毕");
	}
   
   /**
    * 上传压缩文件同步到指定目录下
    * @param zipFileName			本地压缩文件名
    * @param remoteDirList			远程服务器端目录
    * @param remoteTempPath 		远程服务器临时目录
    * @throws IOException
    * @throws InterruptedException
    */
   private void syncZipToPath(Connection conn, String zipFileName,	String remoteDirList, String remoteTempPath)	throws IOException, InterruptedException {
		// The remote zip is addressed by this name, which must match the base name SCP put uses.
		String tempFilename = Beans.fileUtil.getFileName(zipFileName,File.separator);
		//同步压缩包文件
		SCPClient scpClient = conn.createSCPClient();
		scpClient.put(zipFileName, remoteTempPath);
		logger.info(conn.getHostname() + "传送压缩文件");
		//解压缩操作
		if(!remoteDirList.substring(remoteDirList.length() - 1, remoteDirList.length()).equals("/")){
			remoteDirList += "/";
		}
		// unzip -o overwrites existing files without prompting, and -d sets the extraction
		// directory.
		String cmd = "unzip -o " + remoteTempPath + tempFilename + " -d " + remoteDirList;
		logger.info(conn.getHostname() + "执行解压缩命令" + cmd);
		this.excuteCmd(conn,cmd);
		this.excuteCmd(conn,"rm -f " + remoteTempPath + tempFilename);
		logger.info(conn.getHostname() +"删除服务器上的临时文件" + remoteTempPath + tempFilename);
   }
}
