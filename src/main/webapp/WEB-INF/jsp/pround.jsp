<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title>Hráč</title></head>
<body>
<%-- Each of these getters reads the database, so the page reads them once. --%>
<s:set var="actor" value="actor"/>
<s:set var="lastRound" value="lastRound"/>
<s:set var="personalValues" value="personalValues"/>
<h1>Hráč <s:property value="#actor.userName"/></h1>
<%@ include file="menu.jspf" %>

<p><s:a action="pRound">Obnovit</s:a></p>
<p>Role: <s:if test="#actor.supplier">prodávající</s:if><s:elseif test="#actor.purchaser">kupující</s:elseif>
    <s:else>zatím žádná, dostanete ji na začátku kola</s:else>.</p>

<s:if test="#lastRound == null || #personalValues == null">
    <p>V tomto kole nehrajete; počkejte na další kolo.</p>
</s:if>
<s:else>
    <%@ include file="round.jspf" %>
    <s:if test="!roundRunning"><p>Kolo neběží; počkejte na další kolo.</p></s:if>

    <s:if test="#actor.supplier">
        <p>Akceptovatelná cena: <s:property value="#personalValues.supplierSidePrice"/>,
            limit: <s:property value="#personalValues.supplierLimit"/> jablek,
            prodáno: <s:property value="#personalValues.supplierSold"/>,
            neprodáno: <s:property value="#personalValues.supplierNotSold"/>.</p>
        <s:fielderror fieldName="supplierPrice"/>
        <s:if test="#personalValues.supplierPrice > 0">
            <p>Vaše nabídnutá cena: <s:property value="#personalValues.supplierPrice"/></p>
        </s:if>
        <s:elseif test="roundRunning">
            <s:form action="offer" theme="simple">
                <p>Nabízená cena: <s:textfield name="supplierPrice"/> <s:submit value="Nabídnout"/></p>
            </s:form>
        </s:elseif>
    </s:if>

    <s:if test="#actor.purchaser">
        <p>Akceptovatelná cena: <s:property value="#personalValues.purchaserSidePrice"/>,
            limit: <s:property value="#personalValues.purchaserLimit"/> peněz,
            utraceno: <s:property value="#personalValues.purchaserSpent"/>,
            neutraceno: <s:property value="#personalValues.purchaserNotSpent"/>,
            nakoupeno: <s:property value="#personalValues.purchaserPurchased"/> jablek.</p>
        <s:if test="roundRunning">
            <h2>Nabídky</h2>
            <s:fielderror fieldName="personalValuesId"/>
            <s:fielderror fieldName="countToPurchase"/>
            <s:form action="purchase" theme="simple">
                <table border="1">
                    <tr><th></th><th>Pořadí</th><th>Prodávající</th><th>Cena</th><th>Zbývá jablek</th></tr>
                    <s:iterator value="offerList" status="st">
                        <tr><td><input type="radio" name="personalValuesId" value="<s:property value="id"/>"
                                <s:if test="id == personalValuesId">checked</s:if>/></td>
                            <td><s:property value="#st.index + 1"/></td><td><s:property value="actor.userName"/></td>
                            <td><s:property value="supplierPrice"/></td><td><s:property value="supplierNotSold"/></td></tr>
                    </s:iterator>
                </table>
                <p>Počet jablek: <s:textfield name="countToPurchase"/> <s:submit value="Koupit"/></p>
            </s:form>
        </s:if>
    </s:if>
</s:else>
</body>
</html>
