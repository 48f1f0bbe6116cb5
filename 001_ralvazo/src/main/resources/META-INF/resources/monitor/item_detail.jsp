<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo,org.apache.commons.lang.StringEscapeUtils" %>
<%-- One check item with its last result (MonitorAction.getItemDeatail with flg=1, view item_detail). --%>
<% TcmItemVo vo = (TcmItemVo) request.getAttribute("tcmItemVo"); %>
<html><head><meta charset="UTF-8"><title>Monitor item <%= vo.getItemId() %></title></head><body>
<h1><%= StringEscapeUtils.escapeHtml(vo.getItemName()) %></h1>
<table id="item" border="1">
<tr><th>id</th><td id="itemId"><%= vo.getItemId() %></td></tr>
<tr><th>group</th><td><%= StringEscapeUtils.escapeHtml(vo.getGroupName()) %></td></tr>
<tr><th>check class</th><td id="checkClass"><%= StringEscapeUtils.escapeHtml(vo.getCheckClass()) %></td></tr>
<tr><th>arguments</th><td><%= StringEscapeUtils.escapeHtml(vo.getItemArgs()) %></td></tr>
<tr><th>standard</th><td><%= StringEscapeUtils.escapeHtml(vo.getItemStandard()) %></td></tr>
<tr><th>state</th><td><%= vo.getState() %></td></tr>
<tr><th>interval (ms)</th><td><%= vo.getExecuteInterval() %></td></tr>
<tr><th>level</th><td id="errLevel"><%= vo.getErrLevel() %></td></tr>
<tr><th>error</th><td><%= StringEscapeUtils.escapeHtml(vo.getErrDesc()) %></td></tr>
<tr><th>result</th><td id="itemCurrent"><%= StringEscapeUtils.escapeHtml(vo.getItemCurrent()) %></td></tr>
<tr><th>checked</th><td id="checkDate">${date}</td></tr>
</table>
<p><a href="monitor!initBegin.do">All items</a></p>
</body></html>
