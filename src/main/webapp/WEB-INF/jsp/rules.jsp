<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title>Pravidla</title></head>
<body>
<h1>Pravidla</h1>
<%@ include file="menu.jspf" %>

<h2>Role</h2>
<p>První registrovaný uživatel je učitel, všichni další jsou hráči. Když učitel spustí kolo, dostane každý
    hráč, který ještě roli nemá, roli prodávajícího (pěstitele) nebo kupujícího (obchodníka), a to tu,
    které je zatím méně. Svou roli si pak hráč ponechá. Kolo lze spustit, jen když je alespoň jeden
    prodávající a jeden kupující.</p>

<h2>Prodávající</h2>
<p>Prodávající má svou akceptovatelnou cenu a limit, tedy počet jablek, která může prodat. V každém kole
    jednou nabídne cenu, která musí být vyšší než jeho akceptovatelná cena. Jeho zisk je
    (nabídnutá cena − akceptovatelná cena) × počet prodaných jablek.</p>

<h2>Kupující</h2>
<p>Kupující má svou akceptovatelnou cenu a limit, tedy peníze, které smí utratit. Vybírá z nabídek
    prodávajících v pořadí, v jakém byly podány, a kupuje jen za cenu nižší, než je jeho akceptovatelná
    cena. Koupit může nejvýše tolik jablek, kolik prodávajícímu zbývá, a za nejvýše tolik peněz, kolik mu
    zbývá z limitu. Jeho zisk je akceptovatelná cena × počet nakoupených jablek − utracené peníze.</p>

<h2>Kola</h2>
<p>V prvním kole je základní akceptovatelná cena prodávajících 6, kupujících 24, základní limit prodávajících
    20 jablek a kupujících 300 peněz. Hodnoty každého hráče se od základních liší náhodně nejvýše o 2.
    Učitel spouští další kolo jedním ze tří způsobů:</p>
<ul>
    <li><b>náhodně</b>: situace na trhu se náhodně změní (například úroda nebo půjčky obchodníků),
        základní hodnoty kola se podle ní posunou a hodnoty hráčů se od nich opět náhodně liší;</li>
    <li><b>podobně</b>: základní hodnoty zůstanou jako v minulém kole, hodnoty hráčů se od nich náhodně liší;</li>
    <li><b>stejně</b>: hráči dostanou stejné hodnoty jako v minulém kole (kdo v něm nehrál, dostane hodnoty
        jiného hráče se stejnou rolí).</li>
</ul>
<p>Celkový zisk hráče je součet jeho zisků ze skončených kol. Průměrná cena kola je průměr cen prodaných
    jablek vážený jejich počtem.</p>
</body>
</html>
