package cn.com.ralvazo.utility.app.web.tagx.vo;

/**
 * @Description : 标签选项参数，模板中以 id 和 name 读取
 */
public class TagParam {
	/** 选项值 */
	private String id;
	/** 选项显示名称 */
	private String name;

	/**
	 * Unlike most VOs here, both fields start as null, so a template reading an unset option gets
	 * null.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
