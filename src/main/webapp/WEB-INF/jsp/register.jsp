<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title>Registrace</title></head>
<body>
<h1>Registrace</h1>
<%@ include file="menu.jspf" %>

<s:if test="willBeTeacher">
    <p>Jste první registrovaný uživatel, budete tedy učitelem.</p>
</s:if>
<s:else>
    <p>Budete hráčem; roli prodávajícího nebo kupujícího dostanete na začátku kola.</p>
</s:else>
<s:form action="register">
    <s:textfield name="userName" label="Jméno"/>
    <s:password name="password" label="Heslo"/>
    <s:password name="password2" label="Heslo znovu"/>
    <s:submit value="Registrovat"/>
</s:form>
<p><s:a action="registerCancel">Zrušit</s:a></p>
</body>
</html>
