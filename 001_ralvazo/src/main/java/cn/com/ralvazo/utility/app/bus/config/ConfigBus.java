/*
 * Holds bus settings as public static fields with defaults: database and record names, Mongo pool
 * and socket options, sleep bounds for polling threads and a send queue cap. On first use of the
 * class the static block hands the class to Beans.configUtil.setAllStaticFiledName. main hands it
 * to saveToFileAllStaticFiledName along with a fixed directory.
 */
package cn.com.ralvazo.utility.app.bus.config;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.annotations.Comment;

public class ConfigBus
{		
	/**
	 * Only these two fields are final; every other field is a mutable static default.
	 */
	public static final String TABLE_NAME_TAIL_SENDER = "_sender";
	public static final String TABLE_NAME_TAIL_RECEIVER = "_receiver";
	@Comment(cname = "总线数据库名字")
	public static String GLOBAL_BUS_DB_NAME = "global_bus";
	@Comment(cname = "总线最后一次接收消息的id")
	public static String GLOBAL__MAX_SESSION_ID_NAME = "global_max_session";
	
	@Comment(cname = "MONGO_POOLSIZE")
	public static String MONGO_POOLSIZE = "30";
	
	@Comment(cname = "AUTO_CONNECT_RETRY")
	public static boolean AUTO_CONNECT_RETRY = true;
	@Comment(cname = "CONNECTIONS_PER_HOST")
	public static int CONNECTIONS_PER_HOST = 1000;
	@Comment(cname = "CONNECT_TIME_OUT")
	public static int CONNECT_TIME_OUT = 1000*15;
	@Comment(cname = "MAX_AUTO_CONNECT_RETRY_TIME")
	public static int MAX_AUTO_CONNECT_RETRY_TIME = 1000*2;
	@Comment(cname = "MAX_WAIT_TIME")
	public static int MAX_WAIT_TIME = 1000*5;
	@Comment(cname = "SOCKET_KEEP_ALIVE")
	public static boolean SOCKET_KEEP_ALIVE = true;
	@Comment(cname = "SOCKET_TIME_OUT")
	public static int SOCKET_TIME_OUT = 1000*30;
	
	@Comment(cname = "大部分线程获取mongo数据，无数据时的休眠时间")
	public static long MIN_SLEEP_TIME = 200 ;
	
	@Comment(cname = "休眠时间上限，用于断网")
	public static long MAX_SLEEP_TIME = 30*1000 ;
	
	@Comment(cname = "发送队列最大数量")
	public static int MAX_QUEUE_SIZE = 2000 ;
	
	/**
	 * Any exception here is printed and swallowed, so class loading still succeeds and fields left
	 * untouched keep the defaults written above.
	 */
	static
	{
		try
		{
			Beans.configUtil.setAllStaticFiledName(ConfigBus.class);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static void main(String[] args) throws Exception 
	{	
		Beans.configUtil.saveToFileAllStaticFiledName(ConfigBus.class, "D:/developer/Workspaces/MyEclipse 10/pub6/src");
	}
}
