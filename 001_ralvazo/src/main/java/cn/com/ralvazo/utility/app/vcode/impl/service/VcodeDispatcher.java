/*
 * Hands out verification codes in rotation and schedules their replacement. init copies each key's
 * codes from the file explorer into an id list and an id-to-content map, creates a fresh usage
 * state per id and stamps the key's last-removal time. getNextVcode returns the next code in
 * rotation. Once more than minRecreateInterval has passed since the last removal, it asks each
 * state whether it should retire and starts a background MakeVcodeThread for the retired ids. All
 * state is static and keyed by ename, so every instance shares it; randomVcode and the static
 * synchronized methods all lock VcodeDispatcher.class.
 */
package cn.com.ralvazo.utility.app.vcode.impl.service;

import cn.com.ralvazo.utility.app.vcode.IVcodeDispatcher;
import cn.com.ralvazo.utility.app.vcode.IVcodeFileExplorer;
import cn.com.ralvazo.utility.app.vcode.impl.vo.common.VcodeContentVo;
import cn.com.ralvazo.utility.app.vcode.impl.vo.common.VcodeRunInfo;
import cn.com.ralvazo.utility.app.vcode.impl.vo.common.VcodeStateVo;
import cn.com.ralvazo.utility.app.vcode.impl.vo.table.EuVcodeServerConfigVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 验证码服务器调度类
 */
public class VcodeDispatcher implements IVcodeDispatcher {
	
	private Logger logger = Logger.getLogger(VcodeDispatcher.class);
	/**
	 * 维护各个项目各个验证码状态
	 */
	private static Map<String,Map<Integer,VcodeStateVo>> vcodesUsedCount = new HashMap<String,Map<Integer,VcodeStateVo>>();
	/**
	 *  项目中保存的所有验证码创建时间
	 */
	private static Map<String,Long> removeTime = new HashMap<String,Long>();
	/**
	 *  维护各个项目验证码id，每次随机出验证码id，依次遍历此数组
	 */
	private static Map<String,List<Integer>> vcodeIdMap = new HashMap<>();
	/**
	 *  维护各个项目验证码Vo
	 */
	private static Map<String,Map<Integer,VcodeContentVo>> vcodeVoMap = new HashMap<>();
	/**
	 *  维护各个项目验证码配置参数
	 */
	private static Map<String,EuVcodeServerConfigVo> paramMap 
		= new HashMap<>();
	
	/**
	 * 用来记录目前随机到验证码的id下标
	 */
	private static int vcodeIndex = 0;
	
	/**
	 * 验证码调度初始化函数 
	 * - 在初始化验证码中心时调用该方法初始化
	 */
	@Override
	public void init(VcodeRunInfo config) throws Exception {
		try {
			//创建验证码文件管理对象
			IVcodeFileExplorer iVcodeFileExplorer = config.getFileExplorer();
			//取出参数
			paramMap = config.getVcodeServerConfigs();
			// paramMap now is the map runInfo holds, so the later parameter lookups in
			// getNextVcode read these same config objects.
			for(Map.Entry<String,EuVcodeServerConfigVo> map : paramMap.entrySet()){
				//取出创建的验证码
				List<VcodeContentVo> vcodes = iVcodeFileExplorer.getAllVcode(config, map.getKey());
	    		//维护项目验证码id
				List<Integer> tempIds = new ArrayList<Integer>();
	    		//维护项目验证码内容和id
	    		Map<Integer,VcodeContentVo> tempVos = new HashMap<Integer,VcodeContentVo>();
	    		//遍历放入tempIds数组
	    		for(VcodeContentVo c : vcodes){
	    			// The list order fixes the rotation order used by randomVcode. A duplicate id
	    			// appears twice in the list, but tempVos keeps only its last content.
	    			tempIds.add(c.getId());
	    			tempVos.put(c.getId(), c);
	    		}
	    		vcodeIdMap.put(map.getKey(), tempIds);
	    		vcodeVoMap.put(map.getKey(), tempVos);
	    		for(VcodeContentVo vcodeContentVo : vcodes){
					// addMap stores a new VcodeStateVo per id, so reinitialising resets usage
					// tracking for every reloaded code.
					addMap(vcodeContentVo,map.getKey());
					
				}
				//维护最后删除时间
				removeTime.put(map.getKey(), System.currentTimeMillis() );
			}
		} catch (Exception e) {
			logger.error("VcodeDispatcher init 失败");
			e.printStackTrace();
			throw new Exception("VcodeDispatcher init 失败",e);
		}
	}
	
	/**
	 * 随机取验证码函数
	 * - 先从库中取得随机验证码，并加入check的测试。
	 */
	@Override
	public VcodeContentVo getNextVcode(VcodeRunInfo config,String ename) throws Exception {
		//先取出替换必要参数
		List<Integer> vcodeIds = vcodeIdMap.get(ename);
		int maxUsedCount;
		long maxRemakeInterval;
		long minRemakeInterval;
		long minUseInterval;
		int usedRate;
		try{
			// A missing ename makes paramMap.get return null; the resulting exception is rethrown
			// wrapped, and no code is handed out.
			maxUsedCount = paramMap.get(ename).getUseCount();
			maxRemakeInterval = paramMap.get(ename).getMaxRecreateInterval();
			minRemakeInterval = paramMap.get(ename).getMinRecreateInterval();
			minUseInterval = paramMap.get(ename).getSafeUseInteval();
			usedRate = paramMap.get(ename).getVcodeUseUtilizationRate();	
		}catch(Exception e){
			logger.error("从数据库查参数失败");
			e.printStackTrace();
			throw new Exception("从数据库查参数失败",e);
		}
		
		//随机取出验证码对象
		VcodeContentVo return_vo = randomVcode(ename,vcodeIds);
		//若距上次删除的时间大于最小重建间隔，则检查验证码是否可用
		if( System.currentTimeMillis() - removeTime.get(ename) > minRemakeInterval){
			List<Integer> removeIds;
			try{
				removeIds = checkRemoveVcode(maxUsedCount,maxRemakeInterval,minRemakeInterval,minUseInterval,usedRate,ename);
			}catch(Exception e){
				logger.error("调用checkRemoveVcode方法失败");
				e.printStackTrace();
				throw new Exception("调用checkRemoveVcode方法失败",e);
			}
			if(removeIds.size()>0){
				//修改最后删除时间
				long lastRemoveTime = System.currentTimeMillis();
				removeTime.put(ename, lastRemoveTime);
				//生产新验证码
				try{
					produceVocdes(removeIds,config,ename);
				}catch(Exception e){
					logger.error("更新验证码produceVocdes（）失败");
					e.printStackTrace();
					throw new Exception("更新验证码produceVocdes（）失败",e);
				}
			}
		}
		// The code chosen above is returned even if its id is among those just passed to the
		// replacement thread.
		return return_vo;
	}
	
	/**
	 * 从验证码池中依次取一个验证码
	 */
	private VcodeContentVo randomVcode(String ename,List<Integer> vcodeIds) throws Exception{
		
		VcodeContentVo resultVo;
		synchronized (VcodeDispatcher.class) {
		//若下标越界则归零
		if(vcodeIndex>vcodeIds.size()-1){
			vcodeIndex = 0;
		}
		//得到目前验证码id
		int vcodeId = vcodeIds.get(vcodeIndex);
		//取出验证码内容
		resultVo = vcodeVoMap.get(ename).get(vcodeId);
		//下次取随机验证码做准备
		if(vcodeIndex == (vcodeIds.size()-1) ){
			vcodeIndex = 0;
		}else{
			vcodeIndex++;
		}

    	//增加验证码的使用次数
    	try {
			// Usage is recorded inside the lock, so addCount and beUsed on one state are not
			// interleaved with another caller's.
			vcodesUsedCount.get(ename).get(resultVo.getId()).addCount();
			vcodesUsedCount.get(ename).get(resultVo.getId()).beUsed();	
		} catch (Exception e) {
			logger.error("随机选取验证码后充值使用时间失败");
			e.printStackTrace();
			throw new Exception("随机选取验证码后充值使用时间失败",e);
		}
		}
    	
    	return resultVo;
	}
	
	/**
	 * 检查是否满足清除的条件
	 * - 先根据参数进行基础判断，后根据使用的频率判断
	 */
	private List<Integer> checkRemoveVcode(int maxUsedCount,long maxRemakeInterval,
				long minRemakeInterval,long minUseInterval,
				int usedRate,String ename) throws Exception{
		
		List<Integer> ids = new ArrayList<Integer>();
		// Which codes retire is decided entirely by VcodeStateVo.isBeRemoved from the five config
		// values; this method only collects the matching ids.
		for(Map.Entry<Integer, VcodeStateVo> stateMap : vcodesUsedCount.get(ename).entrySet()){
			try {
				//若被移除列表
				if(stateMap.getValue().isBeRemoved(
						maxUsedCount, maxRemakeInterval, minRemakeInterval,
						minUseInterval, usedRate)){

					ids.add(stateMap.getKey());

				}
			} catch (Exception e) {
				logger.error("逐个检查状态vo，查找此vo是否需要淘汰更新失败");
				e.printStackTrace();
				throw new Exception("逐个检查状态vo，查找此vo是否需要淘汰更新失败",e);
			}
		}
		return ids;
	}
	
	/**
	 * 更新验证码
	 */
	private void produceVocdes(List<Integer> removeIds,VcodeRunInfo config,String ename) throws Exception{
		//创建线程生产新验证码
		try{
			MakeVcodeThread makeVcodeThread = new MakeVcodeThread(config, 
					ename, removeIds);
			Thread t = new Thread(makeVcodeThread);
			// The thread is started and not joined, so getNextVcode returns before replacement
			// finishes.
			t.start();
		}catch(Exception e){
			logger.error("创建更新验证码线程失败");
			e.printStackTrace();
			throw new Exception("创建更新验证码线程失败",e);
		}

	}
	
	/**
	 * 维持使用状态的Map
	 * @throws Exception 
	 */
	public static synchronized void addMap(VcodeContentVo contentVo,String ename) throws Exception{
		try {
			if(vcodesUsedCount.containsKey(ename)){
				Map<Integer, VcodeStateVo> map = vcodesUsedCount.get(ename);
				// put replaces any state already stored for that id, so a re-added id starts over
				// with a fresh VcodeStateVo.
				map.put(contentVo.getId(), new VcodeStateVo());
				vcodesUsedCount.put(ename, map);

			}else{
				Map<Integer, VcodeStateVo> map = new HashMap<>();
				map.put(contentVo.getId(), new VcodeStateVo());
				vcodesUsedCount.put(ename, map);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("维护状态vo的map失败",e);
		}
	}
	
	/**
	 * 更新验证码对象大Map
	 */
	public static synchronized void updateVcodeMap(VcodeContentVo contentVo,String ename){
		// Replaces content under an existing or new id without touching the id list, so the
		// rotation order stays as init built it. An ename that init never loaded throws a
		// NullPointerException.
		vcodeVoMap.get(ename).put(contentVo.getId(), contentVo);
	}
}
