/*
 * Handles the monitoring screens. It resets the ready state and then fetches the baseline and auth
 * id, lists check items with a sort order that toggles, edits an item, manages the
 * wait-for-confirmation task, and runs chosen checks on demand. Each database method takes a
 * connection by program name and frees it in finally. An on-demand run records per-item status in
 * static maps shared by all requests, and getDoDetail copies those maps so a page can poll
 * progress while immediatelyDo is still running. The session flag set by changeSessionEditFlg is
 * read back by initBegin.
 */
package cn.com.ralvazo.utility.app.monitor.action;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.monitor.consts.MonitorConst;
import cn.com.ralvazo.utility.app.monitor.service.CheckInitializeService;
import cn.com.ralvazo.utility.app.monitor.service.MonitorService;
import cn.com.ralvazo.utility.app.monitor.service.ParamServise;
import cn.com.ralvazo.utility.app.monitor.timer_task.AbstractCheck;
import cn.com.ralvazo.utility.app.monitor.vo.search.TcmItemSvo;
import cn.com.ralvazo.utility.app.monitor.vo.search.TcmParamSvo;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmParamVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.app.web.strutsx.impl.service.action.StrutsXActionSupport;

import java.io.IOException;
import java.sql.Connection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

public class MonitorAction extends StrutsXActionSupport {
	

	private SysLogger logger = SysLogger.getLogger(MonitorAction.class);
		/**
		 * Inputs read by the action methods below: itemId picks the item for getItemDeatail, flg
		 * picks its view, vo carries the edited item, and fieldName and sortId drive list
		 * ordering.
		 */
		public Integer itemId;

		public String flg = "";

		public TcmItemVo vo = new TcmItemVo();
		public String fieldName = "";
		public String sortId = "";
		/**
		 * editFlg is copied into the session by changeSessionEditFlg, and itemIdList is the id
		 * list that immediatelyDo splits.
		 */
		public String editFlg ="";
		public String itemIdList ="";
		
		/**
		 * Status of each item in the latest on-demand run, keyed by the item id string. It holds
		 * DO_WAIT while the item is pending, then the check's result, or an empty string when the
		 * check returned nothing. Being static, it is shared by every request.
		 */
		public static Map<String,String> doMap =Collections.synchronizedMap(new HashMap<String, String>());
		/**
		 * dateMap and voMap keep the formatted check date and the reloaded item for each id.
		 * immediatelyDo clears only doMap, so entries from earlier runs stay here until they are
		 * overwritten.
		 */
		public static Map<String,String> dateMap =Collections.synchronizedMap(new HashMap<String, String>());
		public static Map<String,TcmItemVo> voMap =Collections.synchronizedMap(new HashMap<String, TcmItemVo>());
		/**
		 * Serialises immediatelyDo so that only one on-demand run updates the maps at a time;
		 * other callers block until it ends.
		 */
		private static final Object IMMEDIATE_LOCK = new Object();
		
		
		/**
		 * 系统等待初始化
		 */
		public String initBeginDo(HttpServletRequest request,
				HttpServletResponse response)throws Exception {
			Connection conn = null;
			try {
				conn = Beans.dbUtil.getConnection(MonitorConst.CHECK_DB_PROG_NAME);
				String computeId = MonitorConst.COMPUTE_ID;
				String role = MonitorConst.HOST_ROLE;
				//先把表中的就绪状态改为未就绪
				logger.info("先把表中的就绪状态改为未就绪");
				MonitorService monitorService =  new MonitorService();
				// Order matters: the ready code is set to wait first, then the baseline is loaded,
				// then the auth id is requested, all through the same connection.
				monitorService.changeParamReadyCode(conn, MonitorConst.READY_CODE_WAIT);
				
				//获得标准的baseLine值
				logger.info("取得标准状态开始");
				CheckInitializeService initServie = new CheckInitializeService();
				initServie.getCheckStandard(conn,computeId,role);
				logger.info("取得标准状态结束");
				logger.info("向服务器端发送请求，取得authid开始");
				System.out.println("向服务器端发送请求，取得authid开始");
				//向服务器端发送请求，取得authid
				initServie.getAuthId(conn, computeId, role);
				logger.info("向服务器端发送请求，取得authid结束");
				System.out.println("向服务器端发送请求，取得authid结束");
			}catch(Exception e){
				if(conn != null){
					// Rolls back uncommitted work on this connection before rethrowing; the
					// connection is still freed in finally.
					conn.rollback();
				}
				logger.error(e);
				e.printStackTrace();
				throw e;
			}finally{
				if(conn != null){
					Beans.dbUtil.freeConnection(conn);
				}
			}
			return "init_wait";
		}
		
		/**
		 * 点击检测项设置时，初始化一些数据
		 */
		public String initBegin(HttpServletRequest request,
				HttpServletResponse response)throws Exception {
			Connection conn = null;
			try {
				conn = Beans.dbUtil.getConnection(MonitorConst.CHECK_DB_PROG_NAME);

				TcmParamSvo svo = new TcmParamSvo();
				svo.setComputerId(MonitorConst.COMPUTE_ID);
				// Loads every parameter row for this computer and copies rows with a known name
				// into request attributes for the page; other names are ignored, and if a name
				// repeats the last row wins.
				List<TcmParamVo> tcmParamList = Beans.daoUtil.queryBySvo(conn, TcmParamVo.class, svo);
				for(TcmParamVo tcmParam : tcmParamList){
					if(MonitorConst.APPLY_DATE.equals(tcmParam.getParamName())){
						request.setAttribute("applyDate", tcmParam.getParamValue());
					}else if(MonitorConst.TCM_ITEM_MD5.equals(tcmParam.getParamName())){
						request.setAttribute("tcmItemMd5", tcmParam.getParamValue());
					}else if(MonitorConst.TCM_FILE_STANDARD_MD5.equals(tcmParam.getParamName())){
						request.setAttribute("tcmFileStandardMd5", tcmParam.getParamValue());
					}else if(MonitorConst.APPLY_ABS.equals(tcmParam.getParamName())){
						request.setAttribute("applyAbs", tcmParam.getParamValue());
					}else if(MonitorConst.READY_CODE.equals(tcmParam.getParamName())){
						request.setAttribute("readyCode", tcmParam.getParamValue());
					}else if(MonitorConst.APPLY_ABS_CLIENT.equals(tcmParam.getParamName())){
						request.setAttribute("applyAbsClient", tcmParam.getParamValue());
					}
					
				}
				//获取检测项的值
				MonitorService monitorService =  new MonitorService();
				// Flips the order on each request: empty becomes asc, asc becomes desc, and
				// anything else, such as desc, becomes asc. So a page that sends back asc gets the
				// list in descending order.
				if(Beans.strUtil.isEmpty(sortId)){
					sortId = "asc";
				}else if("asc".equals(sortId)){
					sortId = "desc";
				}else{
					sortId = "asc";
				}
				// Passes 0 where toCheckBegin passes 1, with the same toggled sort.
				List<TcmItemVo> tcmItemVoList = monitorService.getTcmItemList(conn,fieldName,sortId,0);
				request.setAttribute("tcmItemList", tcmItemVoList);
				request.setAttribute("sortId", sortId);
				
				// Copies the session editFlg set by changeSessionEditFlg into the request as
				// editflg. An empty string becomes the number 0, and when the session holds no
				// flag the attribute is not set.
				if(request.getSession()!=null && request.getSession().getAttribute("editFlg")!=null){
					String editStr = request.getSession().getAttribute("editFlg").toString();
					if(Beans.strUtil.isNotEmpty(editStr)){
						request.setAttribute("editflg", editStr);
					}else{
						request.setAttribute("editflg", 0);
					}
				}
				
			}catch(Exception e){
				e.printStackTrace();
				logger.error(e);
				
				throw e;
			}finally{
				if(conn != null){
					Beans.dbUtil.freeConnection(conn);
				}
			}
			return "listDo_jsp";
		}
		
		/**
		 * 等待认证之前需要得到参数表中的值
		 */
		public String waitConfirmTask(HttpServletRequest request,
				HttpServletResponse response)throws Exception {
			Connection conn = null;
			try {
				conn = Beans.dbUtil.getConnection(MonitorConst.CHECK_DB_PROG_NAME);

				TcmParamSvo svo = new TcmParamSvo();
				svo.setComputerId(MonitorConst.COMPUTE_ID);
				List<TcmParamVo> tcmParamList = Beans.daoUtil.queryBySvo(conn, TcmParamVo.class, svo);
				
				String readyCode="";
				for(TcmParamVo tcmParam : tcmParamList){
					if(MonitorConst.APPLY_DATE.equals(tcmParam.getParamName())){
						request.setAttribute("applyDate", tcmParam.getParamValue());
					}else if(MonitorConst.TCM_ITEM_MD5.equals(tcmParam.getParamName())){
						request.setAttribute("tcmItemMd5", tcmParam.getParamValue());
					}else if(MonitorConst.TCM_FILE_STANDARD_MD5.equals(tcmParam.getParamName())){
						request.setAttribute("tcmFileStandardMd5", tcmParam.getParamValue());
					}else if(MonitorConst.APPLY_ABS.equals(tcmParam.getParamName())){
						request.setAttribute("applyAbs", tcmParam.getParamValue());
					}else if(MonitorConst.READY_CODE.equals(tcmParam.getParamName())){
						// The ready code is kept rather than set inside the loop, so readyCode is
						// always set afterwards, as an empty string when no row matches.
						readyCode = tcmParam.getParamValue();
					}
				}
				request.setAttribute("readyCode", readyCode);
				request.setAttribute("authId", MonitorConst.AUTH_ID);
				//已获得authid且就绪状态不为确认状态时开启等待认证的定时任务，否则设置警告标志
				String warning = "";
				// The task starts only with a non-empty auth id and a non-empty ready code that is
				// not the confirm code. Otherwise warning is 1 for a missing auth id and 2 for a
				// confirmed code, and 2 wins when both hold. With an auth id and an empty ready
				// code, warning stays empty.
				if(Beans.strUtil.isNotEmpty(MonitorConst.AUTH_ID) && Beans.strUtil.isNotEmpty(readyCode) && !MonitorConst.READY_CODE_CONFIRM.equals(readyCode)){
					CheckInitializeService initServie = new CheckInitializeService();
					initServie.startWaitConfirmTask();
				}else{
					if(Beans.strUtil.isEmpty(MonitorConst.AUTH_ID)){
						warning="1";
					}
					if(MonitorConst.READY_CODE_CONFIRM.equals(readyCode)){
						warning="2";
					}
				}
				request.setAttribute("warning", warning);
			}catch(Exception e){
				logger.error(e);
				e.printStackTrace();
				throw e;
			}finally{
				if(conn != null){
					Beans.dbUtil.freeConnection(conn);
				}
			}
			return "init_wait_jsp";
		}
		
		
		
		/**
		 * 关闭等待认证的定时任务
		 */
		public void closeConfirmTask(HttpServletRequest request,
				HttpServletResponse response)throws IOException {
			//防止输出中文乱码
			response.setCharacterEncoding("UTF-8");
			// The encoding is set before getWriter is called because a writer already obtained
			// keeps its charset. The reply is 1 on success and 0 on any failure, as plain text.
			try{
				CheckInitializeService service = new CheckInitializeService();
				service.closeConfirmTask();
				response.getWriter().print("1");
			}catch(Exception e){
				response.getWriter().print("0");
				e.printStackTrace();
			}
	
		}

		public String getItemDeatail(HttpServletRequest request,
				HttpServletResponse response) throws Exception {
			Connection conn = null;
			try {
				conn = Beans.dbUtil
						.getConnection(MonitorConst.CHECK_DB_PROG_NAME);
				//获取检测项的值
				MonitorService monitorService =  new MonitorService();
				// itemId must name an existing item, because the check date of the returned item
				// is formatted right after the lookup.
				TcmItemVo tcmItemVo = monitorService.getTcmItemByItemId(conn,itemId,"");
				
				request.setAttribute("tcmItemVo", tcmItemVo);
				request.setAttribute("date", Beans.dateUtil.dateToStr(tcmItemVo.getCheckDate(), MonitorConst.DATE_FORMAT));
			} catch (Exception e) {
				logger.error(e);
				e.printStackTrace();
				throw e;
			} finally {
				if (conn != null) {
					Beans.dbUtil.freeConnection(conn);
				}
			}
			// A flg of 1 selects the item_detail view; any other value, including the default
			// empty string, selects item_detail_change.
			if("1".equals(flg)){
				return "item_detail";
			}else{
				return "item_detail_change";
			}
		}
		
		
		/**
		 * 修改检测项
		 */
		public String editTcmItemDo(HttpServletRequest request,
				HttpServletResponse response)throws Exception {
			Connection conn = null;
			try {
				conn = Beans.dbUtil.getConnection(MonitorConst.CHECK_DB_PROG_NAME);
				TcmItemSvo svo = new TcmItemSvo();
				svo.setComputerId(MonitorConst.COMPUTE_ID);
				// The update matches on this computer, the edited item's id and this host role, so
				// only that item's row for this host changes.
				svo.setItemId(vo.getItemId());
				svo.setHostRole(MonitorConst.HOST_ROLE);
				Beans.daoUtil.updateBySvo(conn, vo, svo);
				
				// Committed before the in-memory items are reloaded, so getTcmItemDate sees the
				// new values; the rollback in catch cannot undo this update once it is committed.
				conn.commit();
				logger.info("itemId" +vo.getItemId()+"更新成功");
				MonitorService monitorService =  new MonitorService();
				monitorService.getTcmItemDate();
				logger.info("itemId" +vo.getItemId()+"更新成功后，内存数据更新成功");
				//更新后要将就绪状态改为未就绪
				monitorService.changeParamReadyCode(conn, MonitorConst.READY_CODE_WAIT);
				logger.info("itemId" +vo.getItemId()+"更新成功后，内存数据更新成功后，将就绪状态改为未就绪");
			}catch(Exception e){
				if(conn != null){
					conn.rollback();
				}
				logger.error(e);
				e.printStackTrace();
				throw e;
			}finally{
				if(conn != null){
					Beans.dbUtil.freeConnection(conn);
				}
			}
			return "to_listDo_jsp";
		}
		
		
		/**
		 * 点击检查按钮，跳转到系统检查页面
		 */
		public String toCheckBegin(HttpServletRequest request,
				HttpServletResponse response)throws Exception {
			Connection conn = null;
			try {
				conn = Beans.dbUtil.getConnection(MonitorConst.CHECK_DB_PROG_NAME);

				MonitorService monitorService =  new MonitorService();
				if(Beans.strUtil.isEmpty(sortId)){
					sortId = "asc";
				}else if("asc".equals(sortId)){
					sortId = "desc";
				}else{
					sortId = "asc";
				}
				// Errors here are only printed, not rethrown, so sys_check is returned even when
				// the list failed and the attributes are unset.
				List<TcmItemVo> tcmItemVoList = monitorService.getTcmItemList(conn,fieldName,sortId,1);
				request.setAttribute("tcmItemList", tcmItemVoList);
				request.setAttribute("sortId", sortId);
				
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(conn != null){
					Beans.dbUtil.freeConnection(conn);
				}
			}
			return "sys_check";
		}
		
		/**
		 * 获取最新的就绪编码、申请日期和申请摘要
		 */
		public void getReadyCode(HttpServletRequest request,
				HttpServletResponse response)throws Exception {
			Connection conn = null;
			//防止输出中文乱码
			response.setCharacterEncoding("UTF-8");
			try {
				conn = Beans.dbUtil.getConnection(MonitorConst.CHECK_DB_PROG_NAME);
				ParamServise paramServise = new ParamServise();
				// Reads three parameters on one connection and returns them as a JSON object keyed
				// by the same constants. Errors are printed but not rethrown, so the client may
				// get an empty body.
				String readyCode = paramServise.getParamValue(conn,MonitorConst.READY_CODE);
				
				String applyDate = paramServise.getParamValue(conn,MonitorConst.APPLY_DATE);
				String applyAbs = paramServise.getParamValue(conn,MonitorConst.APPLY_ABS);
				JSONObject json = new JSONObject();
				json.put(MonitorConst.READY_CODE, readyCode);
				json.put(MonitorConst.APPLY_DATE, applyDate);
				json.put(MonitorConst.APPLY_ABS, applyAbs);
				response.getWriter().print(json);
				
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(conn != null){
					Beans.dbUtil.freeConnection(conn);
				}
			}
			
		}
		
		/*
		 * 设置editflg
		 */
		public void changeSessionEditFlg(HttpServletRequest request,
				HttpServletResponse response)throws Exception {
			//防止输出中文乱码
			response.setCharacterEncoding("UTF-8");
			try{
				// Stored in the session so initBegin can later expose it as the editflg request
				// attribute; the reply is 1 on success or 0 on failure.
				request.getSession().setAttribute("editFlg", editFlg);
				response.getWriter().print("1");
			}catch(Exception e){
				response.getWriter().print("0");
				e.printStackTrace();
			}
			
		}
		
		public void immediatelyDo(HttpServletRequest request,
				HttpServletResponse response)throws Exception {
			//防止输出中文乱码
			response.setCharacterEncoding("UTF-8");
			synchronized (IMMEDIATE_LOCK) {
			// Cleared at the start of each run so that the poller sees only this run's statuses.
			doMap.clear();
			Connection conn = null;
			try {
				logger.info("定时检查立即执行开始，要检查的定时任务为："+itemIdList);
				// An empty list skips the connection and replies with an empty body.
				if(Beans.strUtil.isNotEmpty(itemIdList)){
					
					conn = Beans.dbUtil.getConnection(MonitorConst.CHECK_DB_PROG_NAME);
					// split treats the flag as a regular expression. Each id is marked DO_WAIT
					// before its check runs, so getDoDetail can show it as pending. A non-numeric
					// id makes parseInt throw, which ends the run with the earlier ids already
					// recorded.
					String itemStrList[] = itemIdList.split(MonitorConst.ITEM_ID_SPLIT_FLG);
					for(String str : itemStrList){
						
						doMap.put(str, MonitorConst.DO_WAIT);
						MonitorService monitorService = new MonitorService();
						TcmItemVo tcmItemVo = monitorService.getTcmItemByItemId(conn, Integer.parseInt(str),"");
						
						AbstractCheck abstractCheck = monitorService.newInstance(tcmItemVo.getCheckClass(), Integer.parseInt(str));
						// Runs the check synchronously. A non-empty result is stored and the item
						// is reloaded to pick up its new check date; an empty result records an
						// empty status and leaves voMap and dateMap untouched.
						String resutl =abstractCheck.execute();
						if(Beans.strUtil.isNotEmpty(resutl)){
							doMap.put(str, resutl);
							TcmItemVo tcmItemVoResult = monitorService.getTcmItemByItemId(conn, Integer.parseInt(str),"");
							voMap.put(str, tcmItemVoResult);
							dateMap.put(str, Beans.dateUtil.dateToStr(tcmItemVoResult.getCheckDate(), MonitorConst.DATE_FORMAT));
						}else{
							doMap.put(str, "");
						}
						
					}
				}
				// The reply body is empty; results are fetched separately through getDoDetail.
				response.getWriter().print("");
			}catch(Exception e){
				logger.error(e);
				e.printStackTrace();
				throw e;
			}finally{
				if(conn != null){
					Beans.dbUtil.freeConnection(conn);
				}
			}
			}
		}
		
		/**
		 * 获取立即执行的每项检查的状态值
		 */
		public void getDoDetail(HttpServletRequest request,
				HttpServletResponse response)throws Exception {
			response.setCharacterEncoding("UTF-8");
			try{
				JSONObject json = new JSONObject();
				// Iterating a synchronized map needs the lock on that map, so each copy is taken
				// while holding it. The three copies are not taken together, so they may reflect
				// different moments of a running check.
				synchronized (doMap) {
					json.putAll(doMap);
				}
				JSONObject voJson = new JSONObject();
				synchronized (voMap) {
					voJson.putAll(voMap);
				}
				JSONObject dateJson = new JSONObject();
				synchronized (dateMap) {
					dateJson.putAll(dateMap);
				}
				
				// Replies with one object: key holds the statuses, result the reloaded items and
				// date the formatted dates, each keyed by item id string.
				JSONObject jsonAll = new JSONObject();
				jsonAll.put("key", json);
				jsonAll.put("result", voJson);
				jsonAll.put("date", dateJson);
				response.getWriter().print(jsonAll);
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}

	public String getFieldName() {
			return fieldName;
		}


		public void setFieldName(String fieldName) {
			this.fieldName = fieldName;
		}

		public Integer getItemId() {
			return itemId;
		}

		public void setItemId(Integer itemId) {
			this.itemId = itemId;
		}

		public String getFlg() {
			return flg;
		}

		public void setFlg(String flg) {
			this.flg = flg;
		}

		public TcmItemVo getVo() {
			return vo;
		}

		public void setVo(TcmItemVo vo) {
			this.vo = vo;
		}

		public String getSortId() {
			return sortId;
		}

		public void setSortId(String sortId) {
			this.sortId = sortId;
		}

		public String getEditFlg() {
			return editFlg;
		}

		public void setEditFlg(String editFlg) {
			this.editFlg = editFlg;
		}

		/**
		 * Read by immediatelyDo, which splits it on ITEM_ID_SPLIT_FLG into item ids.
		 */
		public String getItemIdList() {
			return itemIdList;
		}

		public void setItemIdList(String itemIdList) {
			this.itemIdList = itemIdList;
		}
		
		
}
