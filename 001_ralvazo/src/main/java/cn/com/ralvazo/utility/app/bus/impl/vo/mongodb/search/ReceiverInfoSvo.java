package cn.com.ralvazo.utility.app.bus.impl.vo.mongodb.search;

import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;

/**
 * 
 * 总线接收者监听信息
 * 
 */
public class ReceiverInfoSvo extends AbstractSearchVo {
 
	
}
