<#-- PageBarTag: url already ends with the kept request parameters and "&" (or the "?" given) -->
<#assign u = param.url + param.pageNoName + "=">
<div class="page-bar<#if param.cssClass??> ${param.cssClass}</#if>"<#if param.id??> id="${param.id}"</#if>>
<#if param.pageInfoAll><span class="page-info">第${param.page}页 共${param.countPages}页 每页${param.pageSize}条 共${param.rowCount}条记录</span></#if>
<#if param.pageInfoSimple><span class="page-info">第${param.page}页 共${param.countPages}页 共${param.rowCount}条记录</span></#if>
<#if param.page gt 1><a href="${u}1">首页</a> <a href="${u}${(param.page - 1)?c}">上一页</a></#if>
<#if param.stepPage && param.startPage gt 1><a href="${u}${[param.startPage - param.barLength, 1]?sort?last?c}">...</a></#if>
<#if param.numPage && param.endPage gte param.startPage><#list param.startPage..param.endPage as p><#if p == param.page><strong>${p?c}</strong><#else><a href="${u}${p?c}">${p?c}</a></#if> </#list></#if>
<#if param.stepPage && param.endPage lt param.countPages><a href="${u}${(param.endPage + 1)?c}">...</a></#if>
<#if param.page lt param.countPages><a href="${u}${(param.page + 1)?c}">下一页</a> <a href="${u}${param.countPages?c}">末页</a></#if>
<#if param.jumpField><input type="text" size="3" value="${param.page?c}"/><button type="button" onclick="location.href='${u}'+this.previousSibling.value">GO</button></#if>
</div>
