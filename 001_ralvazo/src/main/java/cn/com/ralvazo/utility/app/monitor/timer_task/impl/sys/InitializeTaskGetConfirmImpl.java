/*
 * Timer task that polls a remote service for the outcome of an application. When the stored ready
 * code is non-empty and not the confirm value, and AUTH_ID is held in memory, it posts the auth
 * id, computer id and a checksum of those two over HTTPS to the auth info endpoint. The JSON
 * reply's result object is mapped to AuthInfoBean. A confirm or refuse state is stored with the
 * auth date, abstract and batch number in one commit, after which the task closes itself through
 * CheckInitializeService; any other state leaves everything for the next run.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task.impl.sys;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.filter.api.consts.RalvazoSessionConst;
import cn.com.ralvazo.utility.app.monitor.consts.MonitorConst;
import cn.com.ralvazo.utility.app.monitor.service.CheckInitializeService;
import cn.com.ralvazo.utility.app.monitor.service.MonitorService;
import cn.com.ralvazo.utility.app.monitor.service.ParamServise;
import cn.com.ralvazo.utility.app.monitor.timer_task.AbstractCheck;
import cn.com.ralvazo.utility.app.monitor.vo.service.jsonBean.AuthInfoBean;
import cn.com.ralvazo.utility.app.syslog.SysLogger;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InitializeTaskGetConfirmImpl extends AbstractCheck {
	public InitializeTaskGetConfirmImpl(Integer _itemId) {
		super(_itemId);
	}
	private SysLogger logger = SysLogger.getLogger(InitializeTaskGetConfirmImpl.class);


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
			ParamServise paramServise = new ParamServise();
			// 取数据库的状态
			String paramValue = paramServise.getParamValue(conn, MonitorConst.READY_CODE);
			// 当数据库状态没有履行和authId有的时候通过authId访问远端得到履行状态以及履行日期
			if(Beans.strUtil.isNotEmpty(paramValue) && !MonitorConst.READY_CODE_CONFIRM.equals(paramValue) && Beans.strUtil.isNotEmpty(MonitorConst.AUTH_ID)) {
				logger.info("定时任务已经取得authId,现在执行取得确认状态的定时任务");
				// 用authId取远端状态
				Map<String, String> data = new HashMap<String, String>();
				data.put(MonitorConst.AUTH_ID_STR, MonitorConst.AUTH_ID);
				data.put(MonitorConst.COMPUTER_ID_STR,MonitorConst.COMPUTE_ID);
				
				MonitorService monitorService = new MonitorService();
				// The checksum is computed over the same two values that are then sent as
				// parameters.
				String checkSum = monitorService.getCheckSum(data);
				String url = "" ;
				// Joins base and endpoint with exactly one slash: a base ending in "api" becomes
				// "api/" plus the name, while "api/" is used as it stands.
				if(!MonitorConst.SERVICE_URL.endsWith("/")) {
					url = MonitorConst.SERVICE_URL + "/" + MonitorConst.LOAD_AUTH_INFO_ID;
				}else {
					url = MonitorConst.SERVICE_URL + MonitorConst.LOAD_AUTH_INFO_ID;
				}
				
				List<NameValuePair> params=new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair(MonitorConst.AUTH_ID_STR, MonitorConst.AUTH_ID));
				params.add(new BasicNameValuePair(MonitorConst.COMPUTER_ID_STR, MonitorConst.COMPUTE_ID));
				params.add(new BasicNameValuePair(RalvazoSessionConst.RALVAZO_CHECK_SUM_PARAM_NAME, checkSum));
				
				// 返回json,取result转AuthInfoBean
				String str = monitorService.httpsPost(url, params);
				
				JSONObject json = JSONObject.fromObject(str);
				// A reply without a result object throws here and ends in the catch below, which
				// rolls back and returns an empty string.
				JSONObject jsonObject = json.getJSONObject("result");
				AuthInfoBean bean = (AuthInfoBean) JSONObject.toBean(jsonObject, AuthInfoBean.class);
				
				// 修改确认状态，保存参数
				logger.info("取得确认状态和 确认时间");
				// 已确认或已拒绝时保存状态，否则等待下次
				if(MonitorConst.READY_CODE_CONFIRM.equals(String.valueOf(bean.getAuthState())) || MonitorConst.READY_CODE_REFUSE.equals(String.valueOf(bean.getAuthState()))){
					// These four writes share the commit below, so a failure in any of them rolls
					// back all of them.
					monitorService.changeParamReadyCode(conn,String.valueOf(bean.getAuthState()));
					monitorService.changeParam(conn,MonitorConst.APPLY_DATE,Beans.dateUtil.dateToStr(bean.getAuthDate(),MonitorConst.DATE_FORMAT));
					monitorService.changeParam(conn,MonitorConst.APPLY_ABS,bean.getAuthAbsEn());
					monitorService.changeParam(conn,MonitorConst.BATCH_NUM,String.valueOf(bean.getBatchNum()));
					conn.commit();
					CheckInitializeService service = new CheckInitializeService();
					// 释放该定时任务
					service.closeConfirmTask();
				}
				
			}
		} catch (Exception e) {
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
		return "";
	}

}
