package cn.com.ralvazo.utility.file;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * ini文件读写工具，保存时保持节、选项及空行的顺序
 */
public interface IIniUtil {

	/**
	 * 按charset读入ini文件，追加到当前内容中
	 */
	void load(File file, String charset) throws IOException;

	/**
	 * 按charset保存为ini文件
	 */
	void save(File file, String charset) throws IOException;

	/**
	 * 添加节，节已存在时不做任何处理
	 */
	void addSection(String section);

	/**
	 * 设置节中的选项值，节不存在时自动添加
	 */
	void set(String section, String option, String value);

	/**
	 * 在节的末尾添加空行
	 */
	void addBlankLine(String section);

	/**
	 * 按顺序返回所有节名
	 */
	List<String> sectionNames();

	/**
	 * 按顺序返回节中的所有选项名，节不存在时返回空列表
	 */
	List<String> optionNames(String section);

	/**
	 * 取得节中选项的值，不存在时返回null
	 */
	String get(String section, String option);
}
