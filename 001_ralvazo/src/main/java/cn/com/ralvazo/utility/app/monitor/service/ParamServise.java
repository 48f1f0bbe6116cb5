/*
 * Reads and writes single name/value settings in the tcm_param table through the DAO helper, with
 * each row scoped by MonitorConst.COMPUTE_ID.
 */
package cn.com.ralvazo.utility.app.monitor.service;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.monitor.consts.MonitorConst;
import cn.com.ralvazo.utility.app.monitor.vo.search.TcmParamSvo;
import cn.com.ralvazo.utility.app.monitor.vo.table.TcmParamVo;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * @Description: 参数表的服务类
 */
public class ParamServise {

    public String getParamValue(Connection conn, String key) throws SQLException {
        TcmParamSvo svo = new TcmParamSvo();
        svo.setComputerId(MonitorConst.COMPUTE_ID);
        svo.setParamName(key);

        List<TcmParamVo> tcmParamList = Beans.daoUtil.queryBySvo(conn, TcmParamVo.class, svo);

        String value = "";
        // Zero matching rows and several matching rows both give an empty string, so callers
        // cannot tell a missing setting from a duplicated one.
        if (tcmParamList.size() == 1) {
            value = tcmParamList.get(0).getParamValue();
        }
        return value;

    }

    public void updateParamValue(Connection conn, String key, String value) throws SQLException, IOException {
        TcmParamVo vo = new TcmParamVo();
        vo.setComputerId(MonitorConst.COMPUTE_ID);
        vo.setParamName(key);
        vo.setParamValue(value);
        // The commit right after save makes each call durable on its own, including any earlier
        // uncommitted work on the same connection.
        Beans.daoUtil.save(conn, vo);
        conn.commit();
    }
}
