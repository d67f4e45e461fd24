<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title>Trh s jablky</title></head>
<body>
<h1>Trh s jablky</h1>
<%@ include file="menu.jspf" %>

<h2>Přihlášení</h2>
<s:form action="login">
    <s:textfield name="userName" label="Jméno"/>
    <s:password name="password" label="Heslo"/>
    <s:submit value="Přihlásit"/>
</s:form>
<p><s:a action="registerForm">Registrace nového uživatele</s:a></p>

<h2>Poslední kolo</h2>
<s:if test="round == null">
    <p>Zatím se nehrálo žádné kolo.</p>
</s:if>
<s:else>
    <p>Kolo č. <s:property value="round.roundNo + 1"/>
        <s:if test="round.running">právě běží.</s:if><s:else>skončilo.</s:else></p>

    <h2>Celkové pořadí hráčů</h2>
    <table border="1">
        <tr><th>Pořadí</th><th>Hráč</th><th>Celkový zisk</th></tr>
        <%-- The keys and LinkedHashMap.get are public; the map's entries are not. --%>
        <s:set var="cumulativeChart" value="cumulativeChart"/>
        <s:iterator value="#cumulativeChart.keySet()">
            <tr><td><s:property value="#cumulativeChart.get(top)[1]"/></td><td><s:property value="userName"/></td>
                <td><s:property value="#cumulativeChart.get(top)[0]"/></td></tr>
        </s:iterator>
    </table>
</s:else>
</body>
</html>
