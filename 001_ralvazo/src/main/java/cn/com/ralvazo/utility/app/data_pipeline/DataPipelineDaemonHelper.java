/*
 * Loads the active daemon rows from t_data_pipeline_daemon, builds one DataPipelineDaemon per row
 * with its context, timings, initial state and pluggable components, and starts each on its own
 * thread. Components come from Spring beans when init(ApplicationContext) was called first,
 * otherwise from no-arg constructors. Started daemons are indexed by id and grouped by processor
 * class, and wakeUp, setState and the getters work only on these indexes, built by startAllDaemon.
 */
package cn.com.ralvazo.utility.app.data_pipeline;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.data_pipeline.vo.DataPipelineDaemonVo;
import cn.com.ralvazo.utility.app.globalparam.SysInitHelper;
import cn.com.ralvazo.utility.app.syslog.SysLogger;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.context.ApplicationContext;

/***
 * 队列线程池辅助类
 */
public class DataPipelineDaemonHelper {
	private SysLogger logger = SysLogger.getLogger(getClass());
	private ApplicationContext context =null;
	/***
	 * id映射，记录daemonId对DataPipelineDaemon的映射
	 */
	private Map<Integer,DataPipelineDaemon> map;
	/***
	 * class映射，映射为DataPineLineDaemonVo.ProcessorClass对List<daemonId>的映射，实现类间的业务关系处理
	 */
	private Map<String,List<DataPipelineDaemonVo>> classIdMapping;
	
	private DataSource dataSource;
	
	public DataSource getDataSource() {
		return dataSource;
	}
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}
	
	/**
	 * Reads only rows with state=1, ordered by daemon_id, so threads start in ascending id order;
	 * the connection is freed in finally and any failure is printed and rethrown.
	 */
	private List<DataPipelineDaemonVo> getDataPipeline() throws Exception {
		List<DataPipelineDaemonVo> list = new ArrayList<DataPipelineDaemonVo>();
		Connection conn = null;
		try {
			conn = dataSource.getConnection();
			String sql = "select * from t_data_pipeline_daemon where state=1 order by daemon_id asc";
			list = Beans.daoUtil.queryBySqlDynamic(conn, DataPipelineDaemonVo.class, sql);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}finally{
			Beans.dbUtil.freeConnection(conn);
		}
		return list;
	}
	
	public void init(ApplicationContext context){
		this.context= context;
	}
	public void init(){
		
	}
	/***
	 * 读取数据库中的数据流程编排线程信息,并启动相应的线程.
	 * @throws Exception
	 */
	public void startAllDaemon() throws Exception{
		List<DataPipelineDaemonVo> list = getDataPipeline();
		// Each call builds fresh maps, so daemons started by an earlier call are no longer
		// reachable through wakeUp or setState.
		map = new HashMap<Integer, DataPipelineDaemon>();
		classIdMapping = new HashMap<String, List<DataPipelineDaemonVo>>();
		for (DataPipelineDaemonVo tDataPipelineDaemonVo : list) {
			try {
				DataPipelineDaemon daemon = new DataPipelineDaemon();
				init(daemon, tDataPipelineDaemonVo);
				
				Thread thread = new Thread(daemon);
				// For id 3 the name is class
				// cn.com.ralvazo.utility.app.data_pipeline.DataPipelineDaemonHelper_3.
				thread.setName(this.getClass().toString()+"_"+tDataPipelineDaemonVo.getDaemonId());
				thread.start();
				// Registered only after the thread starts; a row whose init fails is never
				// registered, and a repeated daemon id replaces the earlier entry.
				map.put(tDataPipelineDaemonVo.getDaemonId(), daemon);
				// Groups rows by processor class name so wakeUp(String) can reach every daemon
				// sharing that class.
				List<DataPipelineDaemonVo> daemonIdList = classIdMapping.get(tDataPipelineDaemonVo.getProcessorClass());
				if(null == daemonIdList)daemonIdList = new ArrayList<DataPipelineDaemonVo>();
				daemonIdList.add(tDataPipelineDaemonVo);
				classIdMapping.put(tDataPipelineDaemonVo.getProcessorClass(), daemonIdList);
				logger.info(getClass().toString()+" id "+tDataPipelineDaemonVo.getDaemonId()+" start success!");
			} catch (Throwable t) {
				logger.error(t.getMessage(),t);
				// Any failure while building or starting a daemon, including class loading or bean
				// lookup, goes to SysInitHelper.exit with status -1.
				new SysInitHelper().exit(t,"启动t_data_pipeline_daemon出错:"+t.getMessage(),-1);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	private void init(DataPipelineDaemon daemon, DataPipelineDaemonVo daemonVo)
			throws Exception {
		DataPipelineContext context = new DataPipelineContext();
		context.setDaemonVo(daemonVo);
		context.setDataPipeLineDaemon(daemon);
		// The setSemaphore call below runs before any listener is attached, so no listener hears
		// of the initial state.
		daemon.setDataPipelineContext(context);
		
		daemon.minWaitMills = daemonVo.getMinWaitMills();
		daemon.maxWaitMills = daemonVo.getMaxWaitMills();
		daemon.retryInterval = daemonVo.getErrorRetryMills();
		// valueOf throws IllegalArgumentException for a name matching no constant, which reaches
		// the catch in startAllDaemon.
		EnumSeqDaemonState daemonState = EnumSeqDaemonState.valueOf(daemonVo.getCurState());
		//不能在线程启动时进入等待状态,启动时立即执行一次.
		if(EnumSeqDaemonState.waitting==daemonState){
			daemonState = EnumSeqDaemonState.running;
		}
		daemon.setSemaphore(daemonState,"running");
		
		//未设置Spring容器时，通过反射直接实例化
		if(null == this.context){
			if(Beans.strUtil.isNotEmpty(daemonVo.getRetrieverClass())){
				// newInstance needs an accessible no-arg constructor; a blank class name leaves
				// that component unset.
				IDataPipelineRecordRetriever retriever = (IDataPipelineRecordRetriever) Class.forName(daemonVo.getRetrieverClass()).newInstance();
				daemon.setRetriever(retriever);
			}
			if(Beans.strUtil.isNotEmpty(daemonVo.getProcessorClass())){
				IDataPipelineProcessor processor = (IDataPipelineProcessor) Class.forName(daemonVo.getProcessorClass()).newInstance();
				daemon.setProcessor(processor);
			}
			if(Beans.strUtil.isNotEmpty(daemonVo.getFilterClass())){
				IDataPipelineFilter filter = (IDataPipelineFilter) Class.forName(daemonVo.getFilterClass()).newInstance();
				daemon.setFilter(filter);
			}
			if(Beans.strUtil.isNotEmpty(daemonVo.getSkipperClass())){
				IDataPipelineSkipper skipper = (IDataPipelineSkipper) Class.forName(daemonVo.getSkipperClass()).newInstance();
				daemon.setSkipper(skipper);
			}
			if(Beans.strUtil.isNotEmpty(daemonVo.getListenerClass())){
				IDataPipelineListener listener = (IDataPipelineListener) Class.forName(daemonVo.getListenerClass()).newInstance();
				daemon.setListener(listener);
			}
		}else{
			//若在Web模式中，则直接从Spring容器中读取bean实现
			if(Beans.strUtil.isNotEmpty(daemonVo.getRetrieverClass())){
				// getBean(Class) needs exactly one matching bean in the Spring context, else it
				// throws.
				IDataPipelineRecordRetriever retriever = (IDataPipelineRecordRetriever) this.context.getBean(Class.forName(daemonVo.getRetrieverClass()));
				daemon.setRetriever(retriever);
			}
			if(Beans.strUtil.isNotEmpty(daemonVo.getProcessorClass())){
				IDataPipelineProcessor processor = (IDataPipelineProcessor) this.context.getBean(Class.forName(daemonVo.getProcessorClass()));
				daemon.setProcessor(processor);
			}
			if(Beans.strUtil.isNotEmpty(daemonVo.getFilterClass())){
				IDataPipelineFilter filter = (IDataPipelineFilter) this.context.getBean(Class.forName(daemonVo.getFilterClass()));
				daemon.setFilter(filter);
			}
			if(Beans.strUtil.isNotEmpty(daemonVo.getSkipperClass())){
				IDataPipelineSkipper skipper = (IDataPipelineSkipper) this.context.getBean(Class.forName(daemonVo.getSkipperClass()));
				daemon.setSkipper(skipper);
			}
			if(Beans.strUtil.isNotEmpty(daemonVo.getListenerClass())){
				IDataPipelineListener listener = (IDataPipelineListener) this.context.getBean(Class.forName(daemonVo.getListenerClass()));
				daemon.setListener(listener);
			}
		}
	}
	
	/***
	 * 根据daemonId唤醒等待的进程,若不存在则不执行任何动作. 
	 * @throws Exception
	 */
	public void wakeUp(int daemonId) throws Exception{
		// An unknown id or a null map is ignored; a known daemon changes state only if it is
		// waitting.
		if(map !=null && map.containsKey(daemonId)){
			map.get(daemonId).wakeup();
		}
	}
	
	/***
	 * 以对象class唤醒.给外部强耦合模块的实现以统一的接口
	 * @param processorClass 该类的processorClass值
	 * @throws Exception
	 */
	public void wakeUp(String processorClass) throws Exception{
		if(classIdMapping !=null && classIdMapping.containsKey(processorClass)){
			List<DataPipelineDaemonVo> daemonIdList = classIdMapping.get(processorClass);
			// Wakes every daemon registered under this processor class, in the order their rows
			// were added.
			for (DataPipelineDaemonVo i : daemonIdList) {
				wakeUp(i.getDaemonId());
			}
		}
	}
	
	/***
	 * 修改指定线程的状态
	 * @param daemonId
	 * @throws Exception 当该daemonId对应的线程不存在
	 */
	public void setState(int daemonId,EnumSeqDaemonState newState) throws Exception{
		// An unknown id raises the exception from getDaemonById.
		DataPipelineDaemon daemon = getDaemonById(daemonId);
		if(daemon != null){
			daemon.setSemaphore(newState,"");
		}else{
			throw new Exception(getClass().toString()+"负责唤醒的id="+daemonId+"的队列不存在");
		}
	}
	public List<DataPipelineDaemonVo> getDaemonByClass(String processorClass) throws Exception{
		List<DataPipelineDaemonVo> result = new ArrayList<DataPipelineDaemonVo>();
		if(classIdMapping !=null && classIdMapping.containsKey(processorClass)){
			// Returns the list held in the mapping itself, so changes to it alter what
			// wakeUp(String) reaches; an unknown class yields a new empty list.
			result = classIdMapping.get(processorClass);
		}
		return result;
	}
	
	public DataPipelineDaemon getDaemonById(int daemonId) throws Exception{
		// Requires startAllDaemon to have run, since map is null before it.
		if(map.containsKey(daemonId))return map.get(daemonId);
		throw new Exception(this.getClass()+"中id为"+daemonId+"的线程不存在!");
	}
}
