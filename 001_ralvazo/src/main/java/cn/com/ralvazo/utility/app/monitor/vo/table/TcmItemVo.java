/*
 * Row object for the tcm_item table holding one check item: its group, name, host role, computer
 * id, check class, arguments and standards with their defaults, state, interval, order, current
 * value, error and alert data, dates, memo and keywords. Each setter stores the field and then
 * passes the snake_case column and the value to the inherited set, whereas the constructors assign
 * fields directly and skip set. Numeric fields are primitives but the setters and the full
 * constructor take boxed types, so a null number throws NullPointerException on unboxing.
 */
package cn.com.ralvazo.utility.app.monitor.vo.table;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;

import java.util.Date;

@AnnotationTable(tablename="tcm_item")
public class TcmItemVo extends AbstractTableVo{

	/**
	 * Leaves every field at its initializer: empty strings, zero numbers, and both dates set to
	 * the construction time.
	 */
	public TcmItemVo(){

	}

    /**
     * Sets only itemId, directly and without set, and the other fields keep their initializers. A
     * null argument throws NullPointerException when it is unboxed into the int field.
     */
    public TcmItemVo(Integer _itemId) {
        this.itemId = _itemId;
    }

    /**
     * Copies each argument straight into its field without calling set, so none of these values
     * pass through the inherited set. A null for _itemId, _state, _executeInterval, _listOrder,
     * _errLevel or _alertLevel throws NullPointerException on unboxing, while null strings and
     * dates are stored as given and replace the initializer defaults.
     */
    public TcmItemVo(
        Integer _itemId,
        String _groupName,
        String _itemName,
        String _alias,
        String _hostRole,
        String _computerId,
        String _checkClass,
        String _itemArgs,
        String _defaultItemArgs,
        String _itemStandard,
        String _defaultItemStandard,
        Integer _state,
        Long _executeInterval,
        Integer _listOrder,
        String _itemCurrent,
        Integer _errLevel,
        String _errDesc,
        Date _checkDate,
        Date _modDate,
        String _memo,
        String _keywords,
        Integer _alertLevel,
        String _alertDesc
        ) {
            this.itemId = _itemId;
            this.groupName = _groupName;
            this.itemName = _itemName;
            this.alias = _alias;
            this.hostRole = _hostRole;
            this.computerId = _computerId;
            this.checkClass = _checkClass;
            this.itemArgs = _itemArgs;
            this.defaultItemArgs = _defaultItemArgs;
            this.itemStandard = _itemStandard;
            this.defaultItemStandard = _defaultItemStandard;
            this.state = _state;
            this.executeInterval = _executeInterval;
            this.listOrder = _listOrder;
            this.itemCurrent = _itemCurrent;
            this.errLevel = _errLevel;
            this.errDesc = _errDesc;
            this.checkDate = _checkDate;
            this.modDate = _modDate;
            this.memo = _memo;
            this.keywords = _keywords;
            this.alertLevel = _alertLevel;
            this.alertDesc = _alertDesc;
        }

    /**
     * Builds a one-line dump: the prefix "TcmItemVo [", then name=value pairs joined by commas
     * with no spaces, then "]". Every value goes through Beans.convertUtil.toString with true as
     * the third argument. checkDate and modDate pass the pattern yyyy-MM-dd HH:mm:ss, and every
     * other field passes null as the pattern.
     */
    @Override
    public String toString() {
        return "TcmItemVo"
        + " [itemId=" + Beans.convertUtil.toString(itemId, null, true)
        + ",groupName=" + Beans.convertUtil.toString(groupName, null, true)
        + ",itemName=" + Beans.convertUtil.toString(itemName, null, true)
        + ",alias=" + Beans.convertUtil.toString(alias, null, true)
        + ",hostRole=" + Beans.convertUtil.toString(hostRole, null, true)
        + ",computerId=" + Beans.convertUtil.toString(computerId, null, true)
        + ",checkClass=" + Beans.convertUtil.toString(checkClass, null, true)
        + ",itemArgs=" + Beans.convertUtil.toString(itemArgs, null, true)
        + ",defaultItemArgs=" + Beans.convertUtil.toString(defaultItemArgs, null, true)
        + ",itemStandard=" + Beans.convertUtil.toString(itemStandard, null, true)
        + ",defaultItemStandard=" + Beans.convertUtil.toString(defaultItemStandard, null, true)
        + ",state=" + Beans.convertUtil.toString(state, null, true)
        + ",executeInterval=" + Beans.convertUtil.toString(executeInterval, null, true)
        + ",listOrder=" + Beans.convertUtil.toString(listOrder, null, true)
        + ",itemCurrent=" + Beans.convertUtil.toString(itemCurrent, null, true)
        + ",errLevel=" + Beans.convertUtil.toString(errLevel, null, true)
        + ",errDesc=" + Beans.convertUtil.toString(errDesc, null, true)
        + ",checkDate=" + Beans.convertUtil.toString(checkDate, "yyyy-MM-dd HH:mm:ss", true)
        + ",modDate=" + Beans.convertUtil.toString(modDate, "yyyy-MM-dd HH:mm:ss", true)
        + ",memo=" + Beans.convertUtil.toString(memo, null, true)
        + ",keywords=" + Beans.convertUtil.toString(keywords, null, true)
        + ",alertLevel=" + Beans.convertUtil.toString(alertLevel, null, true)
        + ",alertDesc=" + Beans.convertUtil.toString(alertDesc, null, true)
        +"]";
    }

    /**
     * 主键ID
     */
    private int itemId = 0;

    /**
     * 检测项组名称
     */
    private String groupName = "";

    /**
     * 检测项名称
     */
    private String itemName = "";

    /**
     * 检测项中文名（详细描述）
     */
    private String alias = "";

    /**
     * 节点角色
     */
    private String hostRole = "";

    /**
     * 节点机器码
     */
    private String computerId = "";

    /**
     * 检测公式类
     */
    private String checkClass = "";

    /**
     * 检测公式所用参数
     */
    private String itemArgs = "";

    /**
     * 检查公式参数默认值
     */
    private String defaultItemArgs = "";

    /**
     * 检测标准
     */
    private String itemStandard = "";

    /**
     * 默认检测标准
     */
    private String defaultItemStandard = "";

    /**
     * 检查项状态
     */
    private int state = 0;

    /**
     * 检查时间间隔
     */
    private long executeInterval = 0L;

    /**
     * 排序号
     */
    private int listOrder = 0;

    /**
     * 当前检测值
     */
    private String itemCurrent = "";

    /**
     * 错误级别
     */
    private int errLevel = 0;

    /**
     * 错误描述
     */
    private String errDesc = "";

    /**
     * 检测项最后一次检测时间
     */
    private Date checkDate = new Date();

    /**
     * 最后一次修改时间
     */
    private Date modDate = new Date();

    /**
     * 备注
     */
    private String memo = "";

    /**
     * 关键字
     */
    private String keywords = "";

    /**
     * 报警级别
     */
    private int alertLevel = 0;

    /**
     * 报警描述
     */
    private String alertDesc = "";


    /**
     * Returns the primitive, so a row that was never set reads 0 rather than null.
     */
    public int getItemId(){
        return this.itemId;
    }

    /**
     * Unboxes value into the int field before calling set, so null throws NullPointerException and
     * set is never reached. With value 7, itemId becomes 7 and set receives item_id and 7.
     */
    public  void setItemId(Integer value){
        this.itemId = value;
        this.set("item_id", value);
    }

    public String getGroupName(){
        return this.groupName;
    }

    /**
     * Stores the field first and then passes group_name and the value to set, the same order every
     * setter below follows.
     */
    public  void setGroupName(String value){
        this.groupName = value;
        this.set("group_name", value);
    }

    public String getItemName(){
        return this.itemName;
    }

    public  void setItemName(String value){
        this.itemName = value;
        this.set("item_name", value);
    }

    public String getAlias(){
        return this.alias;
    }

    public  void setAlias(String value){
        this.alias = value;
        this.set("alias", value);
    }

    public String getHostRole(){
        return this.hostRole;
    }

    /**
     * host_role and computer_id are also columns that TcmItemSvo can filter by equality.
     */
    public  void setHostRole(String value){
        this.hostRole = value;
        this.set("host_role", value);
    }

    public String getComputerId(){
        return this.computerId;
    }

    public  void setComputerId(String value){
        this.computerId = value;
        this.set("computer_id", value);
    }

    public String getCheckClass(){
        return this.checkClass;
    }

    /**
     * Only stores the class name as a string, and nothing here loads or checks it.
     */
    public  void setCheckClass(String value){
        this.checkClass = value;
        this.set("check_class", value);
    }

    public String getItemArgs(){
        return this.itemArgs;
    }

    public  void setItemArgs(String value){
        this.itemArgs = value;
        this.set("item_args", value);
    }

    public String getDefaultItemArgs(){
        return this.defaultItemArgs;
    }

    /**
     * The default value is kept in its own column and is never copied into item_args by this
     * class.
     */
    public  void setDefaultItemArgs(String value){
        this.defaultItemArgs = value;
        this.set("default_item_args", value);
    }

    public String getItemStandard(){
        return this.itemStandard;
    }

    public  void setItemStandard(String value){
        this.itemStandard = value;
        this.set("item_standard", value);
    }

    public String getDefaultItemStandard(){
        return this.defaultItemStandard;
    }

    public  void setDefaultItemStandard(String value){
        this.defaultItemStandard = value;
        this.set("default_item_standard", value);
    }

    public int getState(){
        return this.state;
    }

    /**
     * Follows the same unboxing rule as setItemId, so null fails before set. TcmItemSvo filters
     * this column both by equality and by gteq.
     */
    public  void setState(Integer value){
        this.state = value;
        this.set("state", value);
    }

    public long getExecuteInterval(){
        return this.executeInterval;
    }

    /**
     * Takes a Long and unboxes it into the long field, so null throws NullPointerException before
     * execute_interval reaches set.
     */
    public  void setExecuteInterval(Long value){
        this.executeInterval = value;
        this.set("execute_interval", value);
    }

    public int getListOrder(){
        return this.listOrder;
    }

    /**
     * Unboxed into int, like the other numeric setters.
     */
    public  void setListOrder(Integer value){
        this.listOrder = value;
        this.set("list_order", value);
    }

    public String getItemCurrent(){
        return this.itemCurrent;
    }

    /**
     * Strings are stored as given, including null, and only the numeric setters reject null.
     */
    public  void setItemCurrent(String value){
        this.itemCurrent = value;
        this.set("item_current", value);
    }

    public int getErrLevel(){
        return this.errLevel;
    }

    /**
     * Unboxed into int as in setState, so null throws before err_level is set.
     */
    public  void setErrLevel(Integer value){
        this.errLevel = value;
        this.set("err_level", value);
    }

    public String getErrDesc(){
        return this.errDesc;
    }

    public  void setErrDesc(String value){
        this.errDesc = value;
        this.set("err_desc", value);
    }

    public Date getCheckDate(){
        return this.checkDate;
    }

    /**
     * Replaces the construction-time default, and a null Date is stored and passed to set as it
     * is.
     */
    public  void setCheckDate(Date value){
        this.checkDate = value;
        this.set("check_date", value);
    }

    public Date getModDate(){
        return this.modDate;
    }

    /**
     * Works like setCheckDate for mod_date, and nothing in this class refreshes the value
     * automatically.
     */
    public  void setModDate(Date value){
        this.modDate = value;
        this.set("mod_date", value);
    }

    public String getMemo(){
        return this.memo;
    }

    public  void setMemo(String value){
        this.memo = value;
        this.set("memo", value);
    }

    public String getKeywords(){
        return this.keywords;
    }

    public  void setKeywords(String value){
        this.keywords = value;
        this.set("keywords", value);
    }

    public int getAlertLevel(){
        return this.alertLevel;
    }

    /**
     * alert_level is unboxed into int like err_level, so null throws before set.
     */
    public  void setAlertLevel(Integer value){
        this.alertLevel = value;
        this.set("alert_level", value);
    }

    public String getAlertDesc(){
        return this.alertDesc;
    }

    /**
     * This is the last column mapped, and toString also lists alertDesc last, matching the field
     * order.
     */
    public  void setAlertDesc(String value){
        this.alertDesc = value;
        this.set("alert_desc", value);
    }


}
