package cn.com.ralvazo.utility.zip;

import cn.com.ralvazo.utility.annotations.JavaDoc;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Marked so documentation is generated for this interface.
 */
@JavaDoc(make=true)
public interface IZip {

	/**
	 * 解压缩
	 * @param zipFilePath 压缩的全路径名,如：d:\sd.zip
	 * @param destPath 解压缩的目录 ，如：d:\，最后的 / \ 将被忽略
	 * @param charset 字符编码
	 * @return 如果压缩的目录名与压缩文件名一致，如压缩文件为a.zip ,那么解压压缩文件会在 d:\a\ 目录存放 a.zip中的文件夹和文件
	 */
	public File unzip(String zipFilePath, String destPath, String charset) throws Exception;

	/**
	 * Overwrite controls whether existing files in the destination are replaced.
	 */
	public File unzip(String zipFilePath, String destPath, boolean overwrite) throws Exception;

	/**
	 * zipDirAddFolder decides whether entries are extracted into a folder named after the archive
	 * rather than straight into destPath.
	 */
	public File unzip(String zipFilePath, String destPath, String charset, boolean zipDirAddFolder, boolean overwrite) throws Exception;

	/**
	 * 加密压缩文件解压缩
	 * @param zipFilePath 压缩的全路径名,如：d:\sd.zip
	 * @param destPath 解压缩的目录 ，如：d:\，最后的 / \ 将被忽略
	 * @param charset 字符编码
	 * @param password 密码
	 * @return 如果压缩的目录名与压缩文件名一致，如压缩文件为a.zip ,那么解压压缩文件会在 d:\a\ 目录存放 a.zip中的文件夹和文件
	 */
	public File unzipByPassword(String zipFilePath, String destPath, String charset, String password) throws Exception;

	/**
	 * 解压缩
	 * @param zipFilePath 压缩的全路径名,如：d:\sd.zip
	 * @param destPath 解压缩的目录 ，如：d:\
	 * @return 如果压缩的目录名与压缩文件名一致，如压缩文件为a.zip ,那么解压压缩文件会在 d:\a\ 目录存放 a.zip中的文件夹和文件
	 */
	public File unzip(String zipFilePath, String destPath) throws Exception;

	/**
	 * 压缩
	 * @param srcPath 单个文件、目录完整路径（包括文件名）
	 * @param destZipFilePath 压缩文件的存放路径（包括压缩文件名）
	 */
	public void zip(String srcPath,String destZipFilePath) throws Exception;

	/**
	 * 压缩多个文件
	 * @param srcPath 要压缩的文件列表 或文件目录
	 * @param destZipFilePath 压缩后存放的地方
	 */
	public void zip(String srcPath[],String destZipFilePath) throws Exception;

	/**
	 * 压缩上传的content为zip包
	 */
	public void zip(String srcPath,String destZipFilePath, String charset, List<String> urls) throws Exception;

	/**
	 * 压缩
	 * @param srcPath 单个文件、目录完整路径（包括文件名）
	 * @param destZipFilePath 压缩文件的存放路径（包括压缩文件名）
	 * @param charset 字符编码
	 */
	public void zip(String srcPath,String destZipFilePath,String charset) throws Exception;

	/**
	 * 压缩多个文件
	 * @param srcPath 要压缩的文件列表 或文件目录
	 * @param destZipFilePath 压缩后存放的地方
	 * @param charset 字符编码
	 */
	public void zip(String srcPath[],String destZipFilePath,String charset) throws Exception;

	/**
	 * 压缩上传的content为zip包
	 */
	public void zip(String srcPath,String destZipFilePath, String charset, boolean zipDirAddFolder, List<String> urls) throws Exception;

	/**
	 * 加密压缩
	 * @param srcPath
	 * @param destZipFilePath
	 * @param charset
	 * @param password
	 */
	public void zipByPassword(String srcPath,String destZipFilePath,String charset,String password) throws Exception;

	/**
	 * 判断文件是否是zip
	 */
	public boolean isZipFile(File file) throws IOException;
	
	/**
	 * The meaning of dbType depends on the implementation.
	 */
	public void setDbType(int dbType);

	/**
	 * fileNames restricts which entries are extracted, in addition to the folder and overwrite
	 * options.
	 */
	public File unzip(String zipFilePath, String destPath, String charset, boolean zipDirAddFolder, boolean overwrite, Set<String> fileNames) throws Exception;
}
