<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title>Detail hráče</title></head>
<body>
<%-- The getter reads the database, so the page reads it once. --%>
<s:set var="personalValues" value="personalValues"/>
<h1>Hráč <s:property value="#personalValues.actor.userName"/> v kole č. <s:property value="#personalValues.round.roundNo + 1"/></h1>
<%@ include file="menu.jspf" %>

<s:if test="#personalValues.actor.supplier">
    <p>Prodávající: akceptovatelná cena <s:property value="#personalValues.supplierSidePrice"/>,
        limit <s:property value="#personalValues.supplierLimit"/> jablek, nabídnutá cena
        <s:property value="#personalValues.supplierPrice"/>, prodáno <s:property value="#personalValues.supplierSold"/>,
        neprodáno <s:property value="#personalValues.supplierNotSold"/>.</p>
</s:if>
<s:else>
    <p>Kupující: akceptovatelná cena <s:property value="#personalValues.purchaserSidePrice"/>,
        limit <s:property value="#personalValues.purchaserLimit"/> peněz, utraceno
        <s:property value="#personalValues.purchaserSpent"/>, neutraceno <s:property value="#personalValues.purchaserNotSpent"/>,
        nakoupeno <s:property value="#personalValues.purchaserPurchased"/> jablek.</p>
</s:else>
<p>Zisk v kole: <s:property value="profit"/> (<s:property value="orderByProfit"/>),
    celkový zisk: <s:property value="cumulativeProfit"/> (<s:property value="orderByCumulativeProfit"/>).</p>
<p><s:a action="pastDetail"><s:param name="roundId" value="roundId"/>Zpět na kolo</s:a></p>
</body>
</html>
