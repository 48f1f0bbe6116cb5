<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
    import="java.util.List,cn.com.ralvazo.utility.app.monitor.vo.table.TcmItemVo,org.apache.commons.lang.StringEscapeUtils" %>
<%-- The started check items, to run at once (MonitorAction.toCheckBegin, view sys_check); the run goes
     through immediatelyDo and its states are read back from getDoDetail. --%>
<html><head><meta charset="UTF-8"><title>Run checks</title>
<script>
function runChecks() {
  var ids = [];
  var boxes = document.getElementsByName('itemId');
  for (var i = 0; i < boxes.length; i++) { if (boxes[i].checked) ids.push(boxes[i].value); }
  var x = new XMLHttpRequest();
  x.open('POST', 'monitor!immediatelyDo.do');
  x.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');
  x.onload = showDetail;
  x.send('itemIdList=' + encodeURIComponent(ids.join(';')));
}
function showDetail() {
  var x = new XMLHttpRequest();
  x.open('GET', 'monitor!getDoDetail.do');
  x.onload = function () {
    var d = JSON.parse(x.responseText);
    for (var id in d.key) {
      var vo = d.result[id];
      document.getElementById('state' + id).innerHTML = d.key[id] + (vo ? ' (level ' + vo.errLevel + ', ' + d.date[id] + ')' : '');
    }
  };
  x.send();
}
</script></head><body>
<h1>Run checks</h1>
<table id="items" border="1">
<tr><th></th><th>id</th><th>name</th><th>level</th><th>run</th></tr>
<% for (TcmItemVo vo : (List<TcmItemVo>) request.getAttribute("tcmItemList")) { %>
<tr><td><input type="checkbox" name="itemId" value="<%= vo.getItemId() %>" checked></td><td><%= vo.getItemId() %></td>
<td><%= StringEscapeUtils.escapeHtml(vo.getItemName()) %></td><td><%= vo.getErrLevel() %></td><td id="state<%= vo.getItemId() %>"></td></tr>
<% } %>
</table>
<p><button onclick="runChecks()">Run now</button> <a href="monitor!initBegin.do">All items</a></p>
</body></html>
