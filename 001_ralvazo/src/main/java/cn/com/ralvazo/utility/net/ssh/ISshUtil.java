package cn.com.ralvazo.utility.net.ssh;

import ch.ethz.ssh2.Connection;

import java.io.IOException;
import java.util.List;

public interface ISshUtil {

	/**
	 * 通过ssh执行命令
	 * @param conn
	 * @param cmd
	 * @throws IOException
	 */
	public void excuteCmd(Connection conn,String cmd)throws IOException;
	
	/**
	 * 递归创建路径结构
	 * @param conn
	 * @param path
	 * @throws IOException
	 */
	public void mkdirs(Connection conn,String path)throws IOException;
	
	/**
	 * 将本地文件拷贝到远程指定文件夹下
	 * @param conn
	 * @param localFile
	 * @param remotePath
	 * @throws IOException
	 */
	public void putFile(Connection conn,String localFile,String remotePath)throws IOException;
	
	/**
	 * 目录同步到一组远程目录中
	 * 1、在localDir下压缩localDir下的目录成zip包
	 * 2、将zip包copy到远程目录中
	 * 3、远程服务器执行zip包解压到remoteDir中
	 * @param conn
	 * @param localDir
	 * @param remoteDirList
	 * @param remoteTempPath
	 * @param filter
	 * @throws IOException
	 */
	public void syncPath(Connection conn,String localDir,List<String> remoteDirList,String remoteTempPath,ISshSyncPathFileFilter filter)throws IOException, InterruptedException;
	
	/**
	 * 目录同步到远程目录中
	 * 1、在localDir下压缩localDir下的目录成zip包
	 * 2、将zip包copy到远程目录中
	 * 3、远程服务器执行zip包解压到remoteDir中
	 * @param conn
	 * @param localDir
	 * @param remoteDir
	 * @param remoteTempPath
	 * @param filter
	 * @throws IOException
	 */
	public void syncPath(Connection conn,String localDir,String remoteDir,String remoteTempPath,ISshSyncPathFileFilter filter)throws IOException, InterruptedException;
}
