<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="x" uri="http://ralvazo.com.cn/tagx" %>
<!DOCTYPE html>
<html>
<head><title>ralvazo-utility example</title></head>
<body>
<x:breadCrumb id="crumbs" list="${crumbs}" listKey="key" listValue="text"/>
<x:breadCrumb id="crumbMap" list="${crumbMap}"/>
<p id="msg">${msg}</p>
<p id="error">${exception.message}</p>
<p><a href="${pageContext.request.contextPath}/demo/demo!list.do">list</a>
 | <a href="${pageContext.request.contextPath}/simple/greet.do?name=you">simple URL</a>
 | <a href="${pageContext.request.contextPath}/rest/item/detail/7/apple">RESTful JSON</a>
 | <a href="${pageContext.request.contextPath}/demo/demo!fail.do?name=me">exception</a></p>

<form id="form1" method="post" action="${pageContext.request.contextPath}/demo/form!save.do">
  <x:token/>
  <input type="text" name="id" value="1"/> <input type="text" name="name" value="first"/>
  <x:checkbox id="agree" name="agree" fieldKey="yes" fieldValue="I agree" value="true"/>
  <x:checkboxList name="tags" list="{'red','green','blue'}" value="{'green'}"/>
  <x:checkboxList name="sizes" list="${sizes}" value="${checkedSizes}"/>
  <x:radio name="color" list="${colors}" listKey="key" listValue="text" value="2"/>
  <x:radio name="size" list="${sizes}" value="l"/>
  <x:dateTimePicker id="day" name="day" value="2024-03-05" minDate="2024-01-01"/>
  <x:timePicker id="at" name="at" value="9:30" stepMinute="15"/>
  <input type="submit" value="save"/>
</form>

<% if (request.getAttribute("result") != null) { /* the table and page bars need DemoAction's data */ %>
<x:table id="users" list="${result.result}">
  <x:column name="Name">${bean.name}</x:column>
  <x:column name="Age">${bean.age}</x:column>
</x:table>
<x:pageBar id="pages" url="demo!list.do?" searchVo="${svo}" resultVo="${result}" style="1"/>
<x:fastPageBar id="fastPages" url="demo!list.do?" searchVo="${svo}" resultVo="${result}"/>
<% } %>
</body>
</html>
