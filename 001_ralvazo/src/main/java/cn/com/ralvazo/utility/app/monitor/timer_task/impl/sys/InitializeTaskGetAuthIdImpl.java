/*
 * Timer task that, while this computer has no ready_code row or its first row holds "0", builds an
 * application request. It reads the item list and the file-standard rows for this computer, turns
 * each list into an MD5 value and hashes the two together into one digest. App id, computer id,
 * host role, digest and both lists are serialized into a root XML document, posted as the form
 * field key, and the response bytes become MonitorConst.AUTH_ID, the shared value the confirm task
 * later reads. execute always returns an empty string; errors roll back, print a stack trace and
 * are not rethrown.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task.impl.sys;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.monitor.consts.MonitorConst;
import cn.com.ralvazo.utility.app.monitor.service.MonitorService;
import cn.com.ralvazo.utility.app.monitor.timer_task.AbstractCheck;
import cn.com.ralvazo.utility.app.monitor.vo.search.TcmFileStandardSvo;
import cn.com.ralvazo.utility.app.monitor.vo.search.TcmParamSvo;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmFileStandardVo;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmParamVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.file.XmlConfig;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class InitializeTaskGetAuthIdImpl extends AbstractCheck {

	public InitializeTaskGetAuthIdImpl(Integer _itemId) {
		super(_itemId);
	}

	private SysLogger logger = SysLogger.getLogger(InitializeTaskGetAuthIdImpl.class);


	@Override
	public void check() throws Exception {
	}
	@Override
	public void init() throws Exception {

	}

	@Override
	public void run() {
		try {
			this.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String execute() throws Exception {
		Connection conn = null;
		try {
			conn = Beans.dbUtil.getConnection(MonitorConst.CHECK_DB_PROG_NAME);
			// 判断有没有签名
			TcmParamSvo svo = new TcmParamSvo();
			svo.setComputerId(MonitorConst.COMPUTE_ID);
			svo.setParamName("ready_code");
			List<TcmParamVo> tcmParamList = Beans.daoUtil.queryBySvo(conn, TcmParamVo.class, svo);
			// An empty result or a first row of "0" counts as not yet signed; any other value
			// skips the request entirely, leaving AUTH_ID as it was.
			if(tcmParamList.size() == 0 || (tcmParamList.size() > 0 && "0".equals(tcmParamList.get(0).getParamValue()))) {
				// 如果没有签名
				
				// 相关参数
				String computeId = MonitorConst.COMPUTE_ID;
				String role = MonitorConst.HOST_ROLE;
				
				MonitorService monitorService = new MonitorService();
				// 组织tcmlistitem表
				logger.info("取tcm_item表的md5值");
				List<TcmItemVo> tcmItemVoList = monitorService.getTcmItemList(conn,"","",1);
				String tcmItemMd5Value = monitorService.getTcmItemMd5Value(tcmItemVoList);
				// 组织批文件检查项表
				logger.info("取tcm_file_standard表的md5值");
				TcmFileStandardSvo tcmFileStandardSvo = new TcmFileStandardSvo();
				tcmFileStandardSvo.setComputerId(computeId);
				tcmFileStandardSvo.setNeedPaging(false);
				// Unpaged and sorted by list_order, so every row for this computer is fetched in a
				// fixed order.
				tcmFileStandardSvo.setOrderby("list_order asc");
				List<String> fileParam = new ArrayList<String>();
				fileParam.add(computeId);
				List<TcmFileStandardVo> fileItemList = Beans.daoUtil.queryBySvo(conn,TcmFileStandardVo.class, tcmFileStandardSvo);
				String tcmFileStandardMd5Value = monitorService.getTcmFileStandardMd5Value(fileItemList);

				// 总md5值
				String applyAbs = Beans.md5.getMD5(tcmItemMd5Value + tcmFileStandardMd5Value);

				// 组织发送内容
				// 注意：该名字要与底端接收的名字一致
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("appId", MonitorConst.APP_ID);
				map.put("computeId", computeId);
				map.put("hostRole", role);
				map.put("applyAbs", applyAbs);
				map.put("tcmItemVoList", tcmItemVoList);
				map.put("tcmFileStandardVoList", fileItemList);

				String xmlStr = Beans.xmlUtil.objectToXml("root", map, new XmlConfig());
				
				//发送xml获取authId
				Properties properties = new Properties();
				properties.setProperty("key",xmlStr);
				byte[] result = Beans.httpUtil.post("",properties,"utf-8");
				// 取得authId保存在内存中
				logger.info("返回authId放入内存中");
				// Each unsigned run overwrites AUTH_ID; the bytes are decoded with the platform
				// default charset, not the utf-8 named for the request.
				MonitorConst.AUTH_ID = new String(result);
			}
			
			return "";
		} catch (Exception e) {
			// A failing rollback is only printed, so the original error still ends in returning an
			// empty string.
			try {
				if(conn != null) {
					conn.rollback();
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		return  "";
		}finally {
			if(conn !=null){
				Beans.dbUtil.freeConnection(conn);
			}
		}
	}
	
}
