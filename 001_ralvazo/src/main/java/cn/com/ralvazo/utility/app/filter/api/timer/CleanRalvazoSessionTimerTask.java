/*
 * Runs on a timer in cache mode and evicts idle sessions from the in-memory session map, comparing
 * each session's last access time with the configured timeout.
 */
package cn.com.ralvazo.utility.app.filter.api.timer;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.code_review.annotations.Author;
import cn.com.ralvazo.utility.app.filter.api.vo.util.RalvazoSession;
import cn.com.ralvazo.utility.app.filter.config.ConfigApiFilter;

import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

/**
 * 清理过期的缓存数据
 */
@Author(author="chen ming")
public class CleanRalvazoSessionTimerTask extends TimerTask{

	@Override
	public void run() {
		Map<String, RalvazoSession> ralvazoSessions = Beans.ralvazoSessionUtil.getRalvazoSessions();
		if(ralvazoSessions!=null){
			Iterator<String> iterator = ralvazoSessions.keySet().iterator();
			while(iterator.hasNext()){
				String key = iterator.next();
				// A key can vanish between iteration and get when requests or the size-based clear
				// change the map, hence the null check.
				RalvazoSession ralvazoSession = ralvazoSessions.get(key);
				// Every session, logged in or not, is removed here once it has been idle
				// longer than the timeout.
				if(ralvazoSession!=null){
					long lastAccessTime = ralvazoSession.getLastAccessTime();
					long curTime = System.currentTimeMillis();
					// Strictly greater: a session idle for exactly the timeout survives this pass.
					if(curTime-lastAccessTime>ConfigApiFilter.RALVAZO_SESSION_TIMEOUT_DURATION){
						iterator.remove();
					}
				}
			}
		}
	}

}
