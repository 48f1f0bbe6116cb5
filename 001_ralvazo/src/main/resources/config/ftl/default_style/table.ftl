<#-- TableTag: header holds one ColumnParam per column tag, data row -> column number -> cell html -->
<table class="tagx-table<#if param.cssClass??> ${param.cssClass}</#if>"<#if param.id??> id="${param.id}"</#if><#if param.cssStyle??> style="${param.cssStyle}"</#if>>
<thead><tr><#list param.header as h><th><#if h.sortField?? && h.sortField != "" && param.sortUrl??><a href="${param.baseUrl}${param.sortUrl}${param.orderBySqlParamName}=${h.sortField}+<#if (h.sortSqlName!"") == h.sortField && (h.sortSqlOrder!"") == "asc">desc<#else>asc</#if>">${h.name}</a><#else>${h.name}</#if></th></#list></tr></thead>
<tbody>
<#list param.data?keys as r><tr><#list param.data[r]?keys as c><td ${param.header[c?number - 1].tdExt}>${param.data[r][c]}</td></#list></tr>
</#list></tbody>
</table>
