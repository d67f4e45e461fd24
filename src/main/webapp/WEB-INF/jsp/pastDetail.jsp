<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title>Detail kola</title></head>
<body>
<h1>Detail kola</h1>
<%@ include file="menu.jspf" %>
<%-- The getter reads the database, so the page reads it once. --%>
<s:set var="round" value="round"/>

<s:if test="#round == null">
    <p>Zatím neskončilo žádné kolo.</p>
</s:if>
<s:else>
    <h2>Kolo č. <s:property value="#round.roundNo + 1"/><s:if test="lastEnded"> (poslední skončené kolo)</s:if></h2>
    <p>Od <s:date name="#round.startTime" format="d. M. yyyy H:mm:ss"/> do <s:date name="#round.endTime" format="d. M. yyyy H:mm:ss"/>.</p>
    <p>Základní akceptovatelná cena prodávajících <s:property value="#round.supplyBaseSidePrice"/>,
        kupujících <s:property value="#round.purchaseBaseSidePrice"/>; základní limit prodávajících
        <s:property value="#round.supplyBaseLimit"/> jablek, kupujících <s:property value="#round.purchaseBaseLimit"/> peněz.</p>
    <s:if test="#round.supplySituation != null"><p>Nabídka: <s:property value="#round.supplySituation"/></p></s:if>
    <s:if test="#round.purchaseSituation != null"><p>Poptávka: <s:property value="#round.purchaseSituation"/></p></s:if>
    <p>Průměrná cena: <s:property value="averagePrice"/></p>

    <s:if test="showPersonalValues">
        <p>Váš zisk: <s:property value="profit"/> (<s:property value="orderByProfit"/>),
            celkový zisk: <s:property value="cumulativeProfit"/> (<s:property value="orderByCumulativeProfit"/>).</p>
    </s:if>

    <h2>Pořadí v kole</h2>
    <table border="1">
        <tr><th>Pořadí</th><th>Hráč</th><th>Zisk</th></tr>
        <%-- The keys and LinkedHashMap.get are public; the map's entries are not. --%>
        <s:set var="chart" value="chart"/>
        <s:iterator value="#chart.keySet()">
            <tr><td><s:property value="#chart.get(top)[1]"/></td>
                <td><s:a action="pastPersonalDetail"><s:param name="personalValuesId" value="id"/><s:property value="actor.userName"/></s:a></td>
                <td><s:property value="#chart.get(top)[0]"/></td></tr>
        </s:iterator>
    </table>

    <h2>Celkové pořadí po tomto kole</h2>
    <table border="1">
        <tr><th>Pořadí</th><th>Hráč</th><th>Celkový zisk</th></tr>
        <s:set var="cumulativeChart" value="cumulativeChart"/>
        <s:iterator value="#cumulativeChart.keySet()">
            <tr><td><s:property value="#cumulativeChart.get(top)[1]"/></td><td><s:property value="userName"/></td>
                <td><s:property value="#cumulativeChart.get(top)[0]"/></td></tr>
        </s:iterator>
    </table>
</s:else>
</body>
</html>
