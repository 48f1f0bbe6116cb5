<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%-- Waiting for the monitor server's decision (MonitorAction.waitConfirmTask, view init_wait_jsp);
     warning 1: no authId was given, 2: already approved. The state is read again from getReadyCode. --%>
<html><head><meta charset="UTF-8"><title>Waiting for approval</title>
<script>
function refresh() {
  var x = new XMLHttpRequest();
  x.open('GET', 'monitor!getReadyCode.do');
  x.onload = function () {
    var d = JSON.parse(x.responseText);
    document.getElementById('readyCode').innerHTML = d.ready_code;
    document.getElementById('applyDate').innerHTML = d.apply_date;
    document.getElementById('applyAbs').innerHTML = d.apply_abs;
  };
  x.send();
}
setInterval(refresh, 10000);
</script></head><body>
<h1>Waiting for approval</h1>
<p>authId: <span id="authId">${authId}</span>, warning: <span id="warning">${warning}</span></p>
<p>ready_code: <span id="readyCode">${readyCode}</span>, apply_date: <span id="applyDate">${applyDate}</span>,
 apply_abs: <span id="applyAbs">${applyAbs}</span></p>
<p><a href="monitor!closeConfirmTask.do">Stop waiting</a> | <a href="monitor!initBegin.do">All items</a></p>
</body></html>
