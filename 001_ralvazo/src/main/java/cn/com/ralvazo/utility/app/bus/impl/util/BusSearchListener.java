/*
 * Selects listeners from an in-memory list by listener id, without changing the list. The
 * broadcast lookup returns every listener whose id starts with the mask. The send lookup returns
 * at most one listener whose id equals it exactly.
 */
package cn.com.ralvazo.utility.app.bus.impl.util;

import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusListenerVo;

import java.util.ArrayList;
import java.util.List;

public class BusSearchListener {

	/**
	 *  在allListener中，根据广播掩码idMask，来查找所有匹配的监听器
	 * @param idMask
	 * @param allListener
	 * @return
	 */
	public static List<TGlobalBusListenerVo> searchBroadcastcastListener(String idMask, List<TGlobalBusListenerVo> allListener){
		List<TGlobalBusListenerVo> result = new ArrayList<TGlobalBusListenerVo>();
		// 从所有的listener中，筛选出所有以idMask开始的lvo，就是总线匹配
		for(TGlobalBusListenerVo lvo: allListener){
			// This is a prefix test. Mask "a.b" matches ids "a.b" and "a.b.c", but not "x.a.b",
			// where it is found at position 2.
			if(lvo.getListenerId().indexOf(idMask) == 0){// 因为模糊查询，如果字符串在开头，那么位置为0
				result.add(lvo);
			}
		}
		return result;
	}

	
	/**
	 *  在allListener中，根据发送目标ID的对象，来查找所以目标对象
	 * @param idMask
	 * @param allListener
	 * @return
	 */
	public static TGlobalBusListenerVo searchSendListener(String idMask, List<TGlobalBusListenerVo> allListener){
		TGlobalBusListenerVo result = null;
		// 从所有的listener中，筛选出id等于idMask的lvo，就是发送模式，只会输出唯一的监听器或者null
		for(TGlobalBusListenerVo lvo: allListener){
			if(lvo.getListenerId().equals(idMask)){
				// The loop has no break, so with duplicate ids the last match in list order wins.
				// If nothing matches, the result is null.
				result = lvo;// 没有什么推荐的上下级关系，所以最后一个就是筛选的对象
			}
		}
		return result;
	}
	
}
