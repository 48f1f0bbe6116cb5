<#-- BreadCrumbTag, map: key is the link, value the text; the last entry is not a link -->
<div class="breadcrumb<#if param.cssClass??> ${param.cssClass}</#if>"<#if param.id??> id="${param.id}"</#if><#if param.cssStyle??> style="${param.cssStyle}"</#if>><#list param.list?keys as k><#if k_has_next><a href="${k}">${param.list[k]}</a> &gt; <#else><span>${param.list[k]}</span></#if></#list></div>
