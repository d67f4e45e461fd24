<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title>O aplikaci</title></head>
<body>
<h1>O aplikaci</h1>
<%@ include file="menu.jspf" %>

<p>Trh s jablky je hra pro výuku ve třídě: učitel řídí kola, hráči jako pěstitelé jablka prodávají
    a jako obchodníci je nakupují. Po každém kole všichni vidí zisky, pořadí a průměrné ceny.</p>
<p>Platnost aplikace končí <s:date name="applicationExpirationDate" format="d. M. yyyy"/>
    (180 dní od prvního spuštění).</p>
</body>
</html>
