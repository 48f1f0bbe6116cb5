<#-- FastPageBarTag: no record count; a next page is offered while the current page is full -->
<#assign u = param.url + param.pageNoName + "=">
<div class="page-bar<#if param.cssClass??> ${param.cssClass}</#if>"<#if param.id??> id="${param.id}"</#if>>
<#if param.pageInfoSimple || param.pageInfoAll><span class="page-info">第${param.page}页</span></#if>
<#if param.page gt 1><a href="${u}1">首页</a> <a href="${u}${(param.page - 1)?c}">上一页</a></#if>
<#if param.curPageSize gte param.pageSize && param.pageSize gt 0><a href="${u}${(param.page + 1)?c}">下一页</a></#if>
<#if param.jumpField><input type="text" size="3" value="${param.page?c}"/><button type="button" onclick="location.href='${u}'+this.previousSibling.value">GO</button></#if>
</div>
