<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title>Odehraná kola</title></head>
<body>
<h1>Odehraná kola</h1>
<%@ include file="menu.jspf" %>

<table border="1">
    <tr><th>Kolo</th><th>Začátek</th><th>Konec</th><th>Průměrná cena</th></tr>
    <s:iterator value="endedRoundList" var="endedRound">
        <tr><td><s:a action="pastDetail"><s:param name="roundId" value="id"/>Kolo č. <s:property value="roundNo + 1"/></s:a></td>
            <td><s:date name="startTime" format="d. M. yyyy H:mm:ss"/></td>
            <td><s:date name="endTime" format="d. M. yyyy H:mm:ss"/></td>
            <td><s:property value="getAveragePrice(#endedRound)"/></td></tr>
    </s:iterator>
</table>
</body>
</html>
