/*
 * Runs a scheduled Oracle password-expiry check for one monitored item and reports it. execute
 * proceeds only when the ready code matches and the item's entry in the shared
 * MonitorConst.TIMER_TASK_FLG_MAP equals FREE_FLG; it then marks the entry busy, loads the started
 * item and calls checkDo. checkDo opens a separate JDBC connection to the target database from the
 * item's JSON args and checks whether the DEFAULT profile's password lifetime is UNLIMITED. Only
 * if it is not does it list open users who have expired or will expire soon. The result is written
 * into the item, then saved and committed on the monitor connection before being sent to the
 * server, and finally the flag is reset.
 */
package cn.com.ralvazo.utility.app.monitor.timer_task.impl.db;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.globalparam.impl.Pub3PasswordUtil;
import cn.com.ralvazo.utility.app.monitor.consts.MonitorConst;
import cn.com.ralvazo.utility.app.monitor.service.MonitorService;
import cn.com.ralvazo.utility.app.monitor.service.ParamServise;
import cn.com.ralvazo.utility.app.monitor.timer_task.AbstractCheckDB;
import cn.com.ralvazo.utility.app.monitor.vo.service.jsonBean.ClientCheckResultBean;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Iterator;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class CheckOracleExpiredTaskImpl extends AbstractCheckDB{
    private SysLogger logger = SysLogger.getLogger(CheckOracleExpiredTaskImpl.class);



    /**
     * The item id is the key into TIMER_TASK_FLG_MAP and the id used to load the item row.
     */
    public CheckOracleExpiredTaskImpl(Integer _itemId) {
        super(_itemId);
    }

    @Override
    public void check() throws Exception {

    }

    @Override
    public void init() throws Exception {

    }

    /**
     * Returns DO_NO_CONFIRM when the ready code does not match, DO_HAS_DO when the flag is not
     * free, DO_FINISH after saving and sending, and null when no started item exists or any
     * Throwable is caught.
     */
    @Override
    public String execute() throws Exception {

        logger.info("Oracle数据库用户密码过期检查");
        Connection conn = null;
        boolean othersRunning = false;
        try{
            conn = Beans.dbUtil.getConnection(MonitorConst.CHECK_DB_PROG_NAME);
            //1. 检查常规型参数MAP中标记位
            ParamServise paramServise = new ParamServise();
            String readyCode = paramServise.getParamValue(conn,MonitorConst.READY_CODE);
            // Calling equals on the constant makes a null or missing ready code count as not
            // confirmed.
            if(!MonitorConst.READY_CODE_CONFIRM.equals(readyCode)){
                return MonitorConst.DO_NO_CONFIRM;
            }
            //2. 执行数据库检查
            String state = MonitorConst.TIMER_TASK_FLG_MAP.get(getItemId());
            // A missing map entry is null, which never equals FREE_FLG, so such an item takes the
            // else branch and is reported as already running.
            if(MonitorConst.FREE_FLG.equals(state)){
                MonitorService monitorService = new MonitorService();
                TcmItemVo tcmItemVo = monitorService.getTcmItemByItemId(conn,getItemId(),MonitorConst.TCM_ITEM_START);
                if(tcmItemVo!=null){
                    //设置标识，存执行
                    MonitorConst.TIMER_TASK_FLG_MAP.put(getItemId(),MonitorConst.BUSY_FLG);

                    logger.info("Oracle数据库用户密码过期检查开始");
                    //ORACLE 数据库检查，并存储到tcmItemVo中
                    checkDo(tcmItemVo);
                    // The save is committed before the result is sent, so a failure while sending
                    // leaves the stored result in place but still makes execute return null.
                    Beans.daoUtil.save(conn,tcmItemVo);
                    conn.commit();
                    logger.info("Oracle数据库用户密码过期检查，发送检查结果到服务器开始");
                    //发送检查结果到服务器
                    ClientCheckResultBean clientCheckResultBean = new ClientCheckResultBean();
                    // The result bean carries the name of the server-side class that processes
                    // this check type.
                    clientCheckResultBean.setServerCheckClass("cn.com.ralvazo.ralvazo_monitor.service.check.impl.CheckOracleExpiredTaskImpl");

                    monitorService.sentTcmItemInfoToServer(tcmItemVo,MonitorConst.CHECK_RESULT_XML,clientCheckResultBean);
                    logger.info("Oracle数据库用户密码过期检查，发送检查结果到服务器结束");
                    logger.info("Oracle数据库用户密码过期检查：ItemId:"+getItemId());
                    //返回成功
                    return MonitorConst.DO_FINISH;
                }else {
                    // A null item means no started item matched this id, so nothing is checked or
                    // saved.
                    return null;
                }
            }else{
                //如果正在执行，直接返回
                othersRunning = true;
                // Setting othersRunning stops the finally block from clearing a flag that belongs
                // to the run in progress.
                return MonitorConst.DO_HAS_DO;
            }

        }catch (Throwable e){
            if(conn!=null){
                // Rolling back discards an uncommitted save when checkDo or the save fails.
                conn.rollback();
            }
            logger.error(e);
            e.printStackTrace();
            return null;
        }finally {
            //设置执行标志
            if(!othersRunning){
                // This also runs on the DO_NO_CONFIRM early return, which happens before the flag
                // is read, so that path sets the entry to free as well.
                MonitorConst.TIMER_TASK_FLG_MAP.put(getItemId(),MonitorConst.FREE_FLG);
            }
            if(conn!=null){
                Beans.dbUtil.freeConnection(conn);
            }
        }
    }

    /**
     * Connects to the target Oracle database with the credentials in the item's JSON args and
     * fills in the error level, check date and current result. Exceptions are logged and rethrown
     * here, so a failed check is neither saved nor sent.
     */
    private void checkDo(TcmItemVo tcmItemVo) throws Exception {
        Connection connection = null;
        try{
            // Loading the driver class registers it, so DriverManager can resolve the Oracle URL
            // below.
            Class.forName("oracle.jdbc.driver.OracleDriver").newInstance();
            JSONObject itemArgsJsonObj = JSONObject.fromObject(tcmItemVo.getItemArgs());

            String url = itemArgsJsonObj.getString("db_url");
            String username = itemArgsJsonObj.getString("db_username");
            String cryptPassword = itemArgsJsonObj.getString("db_password");
            // db_url, db_username, db_password and expired_interval must all be present, because
            // the getters fail on a missing key. check_username is optional, and an empty array
            // means every open account is checked.
            long expiredInterval = itemArgsJsonObj.getLong("expired_interval");
            JSONArray checkUsernameJsonArray = null;
            if(itemArgsJsonObj.containsKey("check_username")){
                checkUsernameJsonArray = itemArgsJsonObj.getJSONArray("check_username");
            }else{
                checkUsernameJsonArray = new JSONArray();
            }

            Pub3PasswordUtil passwordUtil = Pub3PasswordUtil.getInstance(MonitorConst.ORACLE_PASSWORD_SEED);
            // The stored password is encrypted. It is decrypted with a utility seeded by
            // ORACLE_PASSWORD_SEED before connecting.
            String decryptPassword = passwordUtil.decryptPassword(cryptPassword);


            connection = DriverManager.getConnection(url, username, decryptPassword);

            // 1. 检查密码有效期设置
            boolean checkResult = checkDefaultPasswordLiftTimeLimit(connection);

            // 2. 检查具体用户过期时间
            JSONArray expireUsers = null;
            // A limited lifetime alone gives level FOUR, which is raised to EIGHT when at least
            // one user is listed. For example, a limit of 180 with one user near expiry ends at
            // EIGHT, and with none it stays at FOUR.
            if(!checkResult){
                tcmItemVo.setErrLevel(MonitorConst.ERROR_LEVEL_FOUR);
                expireUsers = listExpireUsers(connection, expiredInterval, checkUsernameJsonArray);


                if (expireUsers.size() > 0){
                    tcmItemVo.setErrLevel(MonitorConst.ERROR_LEVEL_EIGHT);
                }
            }else{
                // 未检查出过期
                tcmItemVo.setErrLevel(MonitorConst.ERROR_LEVEL_ZERO);
                // With an UNLIMITED lifetime no per-user query runs, and the stored result is an
                // empty array.
                expireUsers = new JSONArray();
            }

            tcmItemVo.setCheckDate(new Date());
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(MonitorConst.CHECK_RESULT_TYPE, MonitorConst.NORMAL);
            // CHECK_RESULT holds the user array as a JSON string, for example "[]" when nothing is
            // found.
            jsonObject.put(MonitorConst.CHECK_RESULT, expireUsers.toString());
            tcmItemVo.setItemCurrent(jsonObject.toString());

        }catch (Exception e){
            e.printStackTrace();
            logger.error(e);
            throw e;
        }finally {
            if(connection != null){
                // The target connection is closed on every path, including when an exception is
                // rethrown.
                connection.close();
            }
        }

    }

    @Override
    public void run() {
        // run is the thread entry point, so the status string from execute is discarded here.
        try {
            execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 检查默认密码策略中是否全局使用无限制密码过期时间
     */
    private boolean checkDefaultPasswordLiftTimeLimit(Connection connection) throws Exception{
        // Returns true only when the limit text is exactly "UNLIMITED". A numeric limit such as
        // "180", an empty value or no row at all returns false.
        boolean checkResult = true;
        String limitQueryResult = null;
        Statement stmt = null;
        ResultSet resultSet = null;
        try {
            String querySql = "select s.limit as limit from dba_profiles s where s.profile = 'DEFAULT' and s.resource_name = 'PASSWORD_LIFE_TIME' and s.resource_type = 'PASSWORD'";
            stmt = connection.createStatement();
            resultSet = stmt.executeQuery(querySql);

            // If several rows come back, only the last row's value is kept.
            while (resultSet.next()){
                limitQueryResult = resultSet.getString("limit");
            }
            if(Beans.strUtil.isEmpty(limitQueryResult) || !limitQueryResult.equals("UNLIMITED")){
                checkResult = false;
            }


        }catch (Exception e){
            e.printStackTrace();
            throw  e;

        }finally {
            if(stmt != null){
                stmt.close();
            }
            if(resultSet != null){
                resultSet.close();
            }
        }
        return checkResult;
    }

    /**
     *
     * @param connection
     * @param expiredInterval 提前提示的时间间隔,单位毫秒,一天为1000*60*60*24
     * @param checkUsernameJsonArray 需要进行检查的用户名称
     * @throws Exception
     */
    private JSONArray listExpireUsers(Connection connection,long expiredInterval, JSONArray checkUsernameJsonArray) throws Exception{
        // Returns one JSON object per listed user, with username, userId, expiredTime in epoch
        // milliseconds and alertType, where 1 means already expired and 2 means expiring within
        // the interval.
        JSONArray userArray = new JSONArray();
        ResultSet resultSet = null;
        PreparedStatement stmt = null;
        String querySql = null;
        try {
            long currentTime = new Date().getTime();

            // With no names given, the query covers all OPEN accounts. Otherwise it is narrowed
            // with an IN list.
            if(checkUsernameJsonArray.isEmpty()){
                querySql = "select t.user_id as user_id, t.username as username, t.expiry_date as expiry_date from dba_users t where t.account_status = 'OPEN'";
            }else{
                querySql = "select t.user_id as user_id, t.username as username, t.expiry_date as expiry_date from dba_users t where t.account_status = 'OPEN' and t.username in (%s)";
                StringBuffer usernames = new StringBuffer();
                int index = 0;
                // Builds one placeholder per name. Three names give "?,?,?", which makes the
                // clause "in (?,?,?)".
                for (Iterator iterator = checkUsernameJsonArray.iterator(); iterator.hasNext(); ) {
                    index++;
                    iterator.next();
                    if(index == checkUsernameJsonArray.size()){
                        usernames.append("?");
                    }else{
                        usernames.append("?").append(",");
                    }
                }
                querySql = String.format(querySql, usernames.toString());
            }

            stmt = connection.prepareStatement(querySql);
            // 用户名以参数方式绑定
            int paramIndex = 1;
            // Names are bound in array order to match the placeholders. Each element is cast to
            // String, so a non-string entry throws.
            for (Iterator iterator = checkUsernameJsonArray.iterator(); iterator.hasNext(); ) {
                String username = (String) iterator.next();
                stmt.setString(paramIndex++, username);
            }
            resultSet = stmt.executeQuery();
            while (resultSet.next()){
                int alertType = 0;
                // A NULL expiry_date means the password never expires, so the row is skipped.
                Date expiryDate = resultSet.getDate("expiry_date");
                if(expiryDate == null){
                    continue;
                }
                long expiredTime = expiryDate.getTime();
                // With an interval of 86400000 (one day), an expiry 12 hours ahead differs by
                // 43200000 and gets type 2. An expiry two days ahead gets 0 and is left out, and a
                // past expiry gets 1.
                if(expiredTime <= currentTime){
                    alertType = 1;
                }else{
                    if(expiredTime > currentTime && expiredTime - currentTime <= expiredInterval){
                        alertType = 2;
                    }
                }

                //如果设置了标识位 则说明用户已经过有效期或者即将过期则需要返回值
                if(0 != alertType){
                    JSONObject userJsonObj = new JSONObject();
                    userJsonObj.put("username", resultSet.getString("username"));
                    userJsonObj.put("userId", resultSet.getInt("user_id"));
                    userJsonObj.put("expiredTime", expiredTime);
                    userJsonObj.put("alertType", alertType);
                    userArray.add(userJsonObj);
                }

            }
            System.out.println(userArray.toString());

        }catch (Exception e){
            e.printStackTrace();
            throw  e;

        }finally {

            if(stmt != null){
                try {
                    stmt.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
            if(resultSet != null){
                resultSet.close();
            }
        }

        return userArray;
    }


    /**
     * Debug entry point that reads item_args for item 29 from a MySQL table and calls checkDo
     * directly, without saving the item or sending the result.
     */
    public static void main(String[] args) throws Exception{

        Connection connection = null;
        try{
            Class.forName("com.mysql.jdbc.Driver").newInstance();
            String url = "jdbc:mysql://203.0.113.10:3306/monitor_server_0817?charset=utf8";
            String username = "root";
            String password = "<password>";

            connection = DriverManager.getConnection(url, username, password);
            Statement stmt = connection.createStatement();
            ResultSet resultSet = stmt.executeQuery("select * from tcm_item where item_id = 29");
            String itemArgs = null;
            while (resultSet.next()){
                itemArgs = resultSet.getString("item_args");
            }
            TcmItemVo vo = new TcmItemVo();
            vo.setItemArgs(itemArgs);
            new CheckOracleExpiredTaskImpl(29).checkDo(vo);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(connection != null){
                try {
                    connection.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }


    }
}
