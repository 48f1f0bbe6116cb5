/*
 * Periodically prunes the shared access-count map so that only the current time window of each
 * step remains, keeping in-memory counting bounded.
 */
package cn.com.ralvazo.utility.app.filter.api.timer;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.code_review.annotations.Author;

import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

/**
 * 清理访问次数,避免内存溢出
 */
@Author(author="chen ming")
public class CleanAccessCountTimerTask extends TimerTask{

	@Override
	public void run() {
		Map<String, Map<String, Map<String, Long>>> accessCount = Beans.ralvazoSessionUtil.getAccessCount();
		if(accessCount!=null){
			Iterator<String> iterator = accessCount.keySet().iterator();
			while(iterator.hasNext()){
				String key = iterator.next();
				String[] split = key.split("_");
				long timeIndex = Long.valueOf(split[0]);
				long timeStep = Long.valueOf(split[1]);
				// Keys are "index_step" as built by checkAccessCount; with step 60000 at 185000 ms
				// the current index is 3, so a key "2_60000" is dropped.
				if(System.currentTimeMillis()/timeStep != timeIndex){
					iterator.remove();
				}				
			}
		}
	}

}
