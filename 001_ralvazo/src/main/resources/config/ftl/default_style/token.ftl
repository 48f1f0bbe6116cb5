<#-- TokenTag: the hidden field that StrutsX's check-repeat-submit compares (request parameter "token") -->
<input type="hidden" name="token" value="${param.value}"/>
