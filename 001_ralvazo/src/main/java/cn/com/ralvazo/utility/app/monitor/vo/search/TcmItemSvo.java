/*
 * Search criteria for the tcm_item table. Each setter stores its value and also passes a column,
 * an operator and that value to andTerms, so a field becomes a condition only when it is set
 * through its setter. Equality terms cover host_role, computer_id, state, item_name and item_id,
 * and setGteqState adds a gteq term on the same state column.
 */
package cn.com.ralvazo.utility.app.monitor.vo.search;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlOperator;

public class TcmItemSvo extends AbstractSearchVo{

	public TcmItemSvo(){
		setTableName("tcm_item");
	}

	public String hostRole = "";
	public String getHostRole() {
		return hostRole;
	}
	public void setHostRole(String hostRole) {
		this.andTerms("host_role", EnumSqlOperator.eq, hostRole);
		this.hostRole = hostRole;
	}

	public String computerId = "";
	public String getComputerId() {
		return computerId;
	}
	public void setComputerId(String computerId) {
		this.andTerms("computer_id", EnumSqlOperator.eq, computerId);
		this.computerId = computerId;
	}

	public String state = "";
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.andTerms("state", EnumSqlOperator.eq, state);
		this.state = state;
	}

	public String itemName = "";
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.andTerms("item_name", EnumSqlOperator.eq, itemName);
		this.itemName = itemName;
	}

	/**
	 * Boxed, so it stays null until setItemId is called, while the string fields start empty.
	 */
	public Integer itemId;
	public Integer getItemId() {
		return itemId;
	}
	public void setItemId(Integer itemId) {
		this.andTerms("item_id", EnumSqlOperator.eq, itemId);
		this.itemId = itemId;
	}

    public int gteqState;
    public int getGteqState() {
        return gteqState;
    }
    public void setGteqState(int gteqState) {
        // This runs before the gteq term is added, and setState and setGteqState can each put a
        // term on state.
        this.setIntIgnoreValue(-999999999);
        this.andTerms("state", EnumSqlOperator.gteq, gteqState);
        this.gteqState = gteqState;
    }
}
