/*
 * Reads an INI-style text into an ordered map of sections and writes it back in the same order.
 * Each section keeps its options, comment lines and blank lines in file order. load adds to what
 * is already held and does not clear it. A repeated section header merges into the first section,
 * and a repeated key updates the earlier value where it stands. set and addBlankLine create a
 * missing section on demand. save writes every option as key=value, so a line read as key:value
 * comes back with '='.
 */
package cn.com.ralvazo.utility.file.impl;

import cn.com.ralvazo.utility.file.IIniUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ini文件读写实现
 * <p>
 * 按出现顺序保存节，每个节按顺序保存选项、注释和空行，保存时原样按顺序输出。
 * 选项格式为 key=value（也支持 key:value），以 ; 或 # 开头的行为注释。
 * </p>
 */
public class IniUtilImpl implements IIniUtil {

	/** 节名与节内容，保持添加顺序 */
	private Map<String, Section> sections = new LinkedHashMap<String, Section>();

	@Override
	public void load(File file, String charset) throws IOException {
		// The reader is closed in the finally block, even when a line throws.
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), charset));
		try {
			// Stays null until the first [header] is read, which is how lines before any section
			// are detected.
			Section cur = null;
			String line = null;
			int lineNo = 0;
			while ((line = reader.readLine()) != null) {
				lineNo++;
				String text = line.trim();
				// 去掉 UTF-8 BOM
				if (lineNo == 1 && text.length() > 0 && text.charAt(0) == '\uFEFF') {
					// Only the first line can carry the BOM; trimming again drops any whitespace
					// that followed it.
					text = text.substring(1).trim();
				}
				// "[ db ]" gives the name "db"; addSection reuses an existing section, so lines
				// after a repeated header append to that earlier section.
				if (text.startsWith("[") && text.endsWith("]")) {
					String name = text.substring(1, text.length() - 1).trim();
					addSection(name);
					cur = sections.get(name);
					continue;
				}
				if (cur == null) {
					// 第一个节之前只允许空行和注释
					if (text.length() == 0 || isComment(text)) {
						continue;
					}
					throw new IOException(file + " 第" + lineNo + "行的选项不属于任何节");
				}
				if (text.length() == 0) {
					// Blank lines are stored with empty text so that save reproduces them.
					cur.lines.add(new Line(null, null, ""));
				} else if (isComment(text)) {
					cur.lines.add(new Line(null, null, text));
				} else {
					int index = indexOfSeparator(text);
					if (index < 0) {
						// A line with no separator becomes an option with an empty value and is
						// saved as "text=".
						cur.setValue(text, "");
					} else {
						// setValue overwrites a duplicate key in place, so the last value read
						// wins at the first key's position.
						cur.setValue(text.substring(0, index).trim(), text.substring(index + 1).trim());
					}
				}
			}
		} finally {
			reader.close();
		}
	}

	@Override
	public void save(File file, String charset) throws IOException {
		// The absolute form gives a parent even for a bare relative name, so missing directories
		// can be created first.
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		String lineSeparator = System.getProperty("line.separator");
		// FileOutputStream replaces any existing content of the file.
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), charset);
		try {
			for (Section section : sections.values()) {
				// A section with no lines still writes its header.
				writer.write("[" + section.name + "]");
				writer.write(lineSeparator);
				for (Line line : section.lines) {
					// Option lines are rebuilt from option and value; comment and blank lines
					// write their stored text.
					if (line.option != null) {
						writer.write(line.option + "=" + line.value);
					} else {
						writer.write(line.text);
					}
					writer.write(lineSeparator);
				}
			}
			writer.flush();
		} finally {
			writer.close();
		}
	}

	@Override
	public void addSection(String section) {
		// An existing section is kept unchanged, so section order is the order of first
		// appearance.
		if (!sections.containsKey(section)) {
			sections.put(section, new Section(section));
		}
	}

	@Override
	public void set(String section, String option, String value) {
		addSection(section);
		sections.get(section).setValue(option, value);
	}

	@Override
	public void addBlankLine(String section) {
		addSection(section);
		sections.get(section).lines.add(new Line(null, null, ""));
	}

	@Override
	public List<String> sectionNames() {
		// Returns a copy, so changes to the list do not touch the sections.
		return new ArrayList<String>(sections.keySet());
	}

	@Override
	public List<String> optionNames(String section) {
		List<String> result = new ArrayList<String>();
		Section sec = sections.get(section);
		if (sec != null) {
			for (Line line : sec.lines) {
				if (line.option != null) {
					result.add(line.option);
				}
			}
		}
		return result;
	}

	@Override
	public String get(String section, String option) {
		Section sec = sections.get(section);
		if (sec == null) {
			return null;
		}
		// Gives null for a missing section or option, and "" for an option read without a
		// separator.
		Line line = sec.getOption(option);
		return line == null ? null : line.value;
	}

	private boolean isComment(String text) {
		return text.startsWith(";") || text.startsWith("#");
	}

	/**
	 * 选项名与值之间的分隔符位置（= 或 : 中先出现的一个）
	 */
	private int indexOfSeparator(String text) {
		// Whichever of '=' or ':' comes first wins, and -1 means neither is present.
		int eq = text.indexOf('=');
		int colon = text.indexOf(':');
		if (eq < 0) {
			return colon;
		}
		if (colon < 0) {
			return eq;
		}
		return Math.min(eq, colon);
	}

	/**
	 * 一个节：按顺序保存的选项、注释及空行
	 */
	private static class Section {
		private String name;
		private List<Line> lines = new ArrayList<Line>();

		Section(String name) {
			this.name = name;
		}

		/**
		 * Linear scan that skips comment and blank lines. setValue keeps each name unique, so the
		 * first match is the only one.
		 */
		Line getOption(String option) {
			for (Line line : lines) {
				if (line.option != null && line.option.equals(option)) {
					return line;
				}
			}
			return null;
		}

		/**
		 * 选项已存在时改值，否则加到节末尾
		 */
		void setValue(String option, String value) {
			// Add and update both go through here, which keeps option names unique within a
			// section.
			Line line = getOption(option);
			if (line == null) {
				lines.add(new Line(option, value, null));
			} else {
				line.value = value;
			}
		}
	}

	/**
	 * 一行：option 不为空时为选项，否则为注释或空行（text）
	 */
	private static class Line {
		/**
		 * When option is null the line is a comment or blank and only text is used; otherwise text
		 * is null.
		 */
		private String option;
		private String value;
		private String text;

		Line(String option, String value, String text) {
			this.option = option;
			this.value = value;
			this.text = text;
		}
	}
}
