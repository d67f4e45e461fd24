<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title>Učitel</title></head>
<body>
<h1>Učitel</h1>
<%@ include file="menu.jspf" %>
<%-- The getter reads the database, so the page reads it once. --%>
<s:set var="lastRound" value="lastRound"/>

<s:if test="applicationExpiredWarning">
    <p><b>Pozor: platnost aplikace brzy skončí.</b></p>
</s:if>
<p>Platnost aplikace končí <s:date name="applicationExpirationDate" format="d. M. yyyy"/>.</p>

<p><s:a action="tRound">Obnovit</s:a></p>
<s:form action="startRoundRandom" theme="simple"><s:submit value="Spustit kolo náhodně"/></s:form>
<s:form action="startRoundSimilar" theme="simple"><s:submit value="Spustit kolo podobně"/></s:form>
<s:form action="startRoundSame" theme="simple"><s:submit value="Spustit kolo stejně"/></s:form>
<s:form action="endRound" theme="simple"><s:submit value="Ukončit kolo"/></s:form>
<s:form action="newGameChangeRoles" theme="simple"><s:submit value="Nová hra s prohozením rolí"/></s:form>
<s:form action="newGame" theme="simple"><s:submit value="Nová hra se smazáním uživatelů"/></s:form>

<p>Počet kol: <s:property value="roundCount"/></p>
<s:if test="#lastRound != null">
    <%@ include file="round.jspf" %>
    <p>Základní akceptovatelná cena prodávajících <s:property value="#lastRound.supplyBaseSidePrice"/>,
        kupujících <s:property value="#lastRound.purchaseBaseSidePrice"/>; základní limit prodávajících
        <s:property value="#lastRound.supplyBaseLimit"/> jablek, kupujících
        <s:property value="#lastRound.purchaseBaseLimit"/> peněz.</p>

    <h2>Prodávající</h2>
    <table border="1">
        <tr><th>Hráč</th><th>Akceptovatelná cena</th><th>Limit</th><th>Cena</th><th>Pořadí ceny</th>
            <th>Prodáno</th><th>Neprodáno</th><th>Hrál(a)</th></tr>
        <s:iterator value="supplierPersonalValuesList">
            <tr><td><s:property value="actor.userName"/></td><td><s:property value="supplierSidePrice"/></td>
                <td><s:property value="supplierLimit"/></td><td><s:property value="supplierPrice"/></td>
                <td><s:property value="supplierPriceOrder"/></td><td><s:property value="supplierSold"/></td>
                <td><s:property value="supplierNotSold"/></td><td><s:if test="played">ano</s:if><s:else>ne</s:else></td></tr>
        </s:iterator>
    </table>

    <h2>Kupující</h2>
    <table border="1">
        <tr><th>Hráč</th><th>Akceptovatelná cena</th><th>Limit</th><th>Utraceno</th><th>Neutraceno</th>
            <th>Nakoupeno</th><th>Hrál(a)</th></tr>
        <s:iterator value="purchaserPersonalValuesList">
            <tr><td><s:property value="actor.userName"/></td><td><s:property value="purchaserSidePrice"/></td>
                <td><s:property value="purchaserLimit"/></td><td><s:property value="purchaserSpent"/></td>
                <td><s:property value="purchaserNotSpent"/></td><td><s:property value="purchaserPurchased"/></td>
                <td><s:if test="played">ano</s:if><s:else>ne</s:else></td></tr>
        </s:iterator>
    </table>
</s:if>
</body>
</html>
