<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo,org.apache.commons.lang.StringEscapeUtils" %>
<%-- The form to change one check item (MonitorAction.getItemDeatail, view item_detail_change); it posts
     to editTcmItemDo, which sets the approval back to waiting. --%>
<% TcmItemVo vo = (TcmItemVo) request.getAttribute("tcmItemVo"); %>
<html><head><meta charset="UTF-8"><title>Change monitor item <%= vo.getItemId() %></title></head><body>
<h1><%= StringEscapeUtils.escapeHtml(vo.getItemName()) %></h1>
<form method="post" action="monitor!editTcmItemDo.do">
<input type="hidden" name="vo.itemId" value="<%= vo.getItemId() %>">
<p>arguments <textarea name="vo.itemArgs" cols="80"><%= StringEscapeUtils.escapeHtml(vo.getItemArgs()) %></textarea></p>
<p>standard <textarea name="vo.itemStandard" cols="80"><%= StringEscapeUtils.escapeHtml(vo.getItemStandard()) %></textarea></p>
<p>state <input name="vo.state" value="<%= vo.getState() %>"> interval (ms) <input name="vo.executeInterval" value="<%= vo.getExecuteInterval() %>"></p>
<p><input type="submit" value="Save"> <a href="monitor!initBegin.do">All items</a></p>
</form>
</body></html>
