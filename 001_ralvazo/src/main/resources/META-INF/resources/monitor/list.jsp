<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="java.util.List,cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo,org.apache.commons.lang.StringEscapeUtils" %>
<%-- The monitor agent's check items and its approval state (MonitorAction.initBegin, view listDo_jsp). --%>
<html><head><meta charset="UTF-8"><title>Monitor items</title></head><body>
<h1>Monitor items</h1>
<p>ready_code: <span id="readyCode">${readyCode}</span>, apply_date: <span id="applyDate">${applyDate}</span>,
 apply_abs: <span id="applyAbs">${applyAbs}</span> (client: <span id="applyAbsClient">${applyAbsClient}</span>)</p>
<p><a href="monitor!initBeginDo.do">Ask the monitor server for approval</a> | <a href="monitor!toCheckBegin.do">Run checks</a></p>
<table id="items" border="1">
<tr><th><a href="monitor!initBegin.do?fieldName=item_id&amp;sortId=${sortId}">id</a></th><th>group</th><th>name</th>
<th>check class</th><th>state</th><th><a href="monitor!initBegin.do?fieldName=err_level&amp;sortId=${sortId}">level</a></th><th>checked</th><th></th></tr>
<% for (TcmItemVo vo : (List<TcmItemVo>) request.getAttribute("tcmItemList")) { %>
<tr id="item<%= vo.getItemId() %>"><td><%= vo.getItemId() %></td><td><%= StringEscapeUtils.escapeHtml(vo.getGroupName()) %></td>
<td><%= StringEscapeUtils.escapeHtml(vo.getItemName()) %></td><td><%= StringEscapeUtils.escapeHtml(vo.getCheckClass()) %></td>
<td><%= vo.getState() %></td><td class="level"><%= vo.getErrLevel() %></td><td><%= vo.getCheckDate() %></td>
<td><a href="monitor!getItemDeatail.do?flg=1&amp;itemId=<%= vo.getItemId() %>">detail</a>
 <a href="monitor!getItemDeatail.do?itemId=<%= vo.getItemId() %>">edit</a></td></tr>
<% } %>
</table>
</body></html>
