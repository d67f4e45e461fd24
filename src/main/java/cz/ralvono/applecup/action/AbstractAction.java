package cz.ralvono.applecup.action;

import com.opensymphony.xwork2.ActionSupport;

import cz.ralvono.applecup.common.ActorException;
import cz.ralvono.applecup.common.DateUtil;
import cz.ralvono.applecup.model.Actor;
import cz.ralvono.applecup.model.Market;
import cz.ralvono.applecup.model.PersonalValues;
import cz.ralvono.applecup.model.Round;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.struts2.interceptor.SessionAware;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * Zakladni abstraktni trida, ktera zajistuje, ze vsechny Action tridy budou mit k dispozici zakladni metody,
 * jako je ziskani prihlaseneho aktera.
 */
public abstract class AbstractAction extends ActionSupport implements SessionAware{

    private static final long serialVersionUID = -4904587701764166808L;

    /**
     * Klic pro ulozeni id aktera do session.
     */
    private static final String ACTOR_KEY = "actor.key";
    /**
     * Klic pro ulozeni datumu prihlaseni aktera do session.
     */
    private static final String LOGIN_DATE_KEY = "login.date.key";
    /**
     * Hesla se do databaze ukladaji jen jako BCrypt hash a pri prihlaseni se s nim porovnavaji.
     */
    protected static final PasswordEncoder PASSWORD_ENCODER = new BCryptPasswordEncoder();

    /**
     * Mapa predstavujici session. Hodnota je injektovana pomoci interface {@link SessionAware}.
     */
    private Map<String, Object> session;
    /**
     * Trida modelu, ktera se stara o procesy.
     */
    protected Market market;

    /**
     * Nastavi vstupni parametr jako objekt prihlaseneho uzivatele. Tedy neni {@code null}, umozni verejnym metodam
     * vracet skutecneho uzivatele. Ulozi tuto informaci do session.
     * @param actor objekt prihlaseneho uzivate. Pokud je {@code null}, tak se nikdo nepovazuje za prihlaseneho uzivatele.
     */
    protected void setActor(Actor actor) {
        if (actor == null) {
            session.remove(ACTOR_KEY);
            session.remove(LOGIN_DATE_KEY);
        } else {
            if (actor.getId() == null) {
                throw new IllegalStateException("Nelze prihlasit uzivatele, ktery neni uozen v databazi (tj. id == null).");
            }
            session.put(ACTOR_KEY, actor.getId());
            session.put(LOGIN_DATE_KEY, DateUtil.getNow());
        }
    }

    /**
     * Vrati navzpet prihlaseneho uzivatele metodou {@link #setActor(cz.ralvono.applecup.model.Actor)}. To znamena, ze
     * objekt vraceny touto metodou je stejny jako objekt nastaveny touto metodou.
     * @return prihlaseny aktor. {@code null}, pokud neni nikdo prihlasen.
     * @throws Exception nedokazal ziskat aktualniho uzivatele.
     */
    public Actor getActor() throws Exception {
        Long actorId = (Long) session.get(ACTOR_KEY); //note could return null
        return actorId == null ? null : market.findActor(actorId);
    }

    /**
     * Vrati datumu a cas prihlaseni aktualniho uzivatele
     * @return dadum a cas prihlaseni aktualniho uzivatele, {@code null}, pokud neni nikdo prihlaseny.
     */
    public Date getLoginDate() {
        return (Date) session.get(LOGIN_DATE_KEY);
    }

    /**
     * Vraci zda je nastaven nejaky aktualni uzivatel (tedy pomoci metody {@link #setActor(cz.ralvono.applecup.model.Actor)},
     * na nenulovem objektu.
     * @return true, pokud aktualni uzivatel uz byl nastaven.
     * @throws Exception nepovedlo se ziskat aktualniho uzivatele ({@link #getActor()}.
     */
    public boolean isActorLoggedOn() throws Exception{
        return getActor() != null;
    }

    /**
     * Vraci, zda je aktualni uzivatel ucitel. Tedy je nastaven pomoci {@link #setActor(cz.ralvono.applecup.model.Actor)} a
     * je ucitelem.
     * @return zda je aktualni uzivatel je ucitel
     * @throws Exception nastala chyba pri ziskavani aktualniho uzivatele.
     */
    public boolean isTeacherLoggedOn() throws Exception{
        return getActor() != null && getActor().isTeacher();
    }

    /**
     * Ziska mapu predstavujici session, ktera je injektovana pomoci interface {@link org.apache.struts2.interceptor.SessionAware}.
     * @return session
     */
    public Map<String, Object> getSession() {
        return session;
    }

    /**
     * Kontejnerem nastavi promennou {@link #session} mapu predstavujici session.
     * @param session session
     */
    public void setSession(Map<String, Object> session) {
        this.session = session;
    }

    /**
     * Nastavi objekt modelu {@link Market}.
     * @param market objekt modelu.
     */
    public void setMarket(Market market) {
        this.market = market;
    }

    /**
     * Vraci, zda prave bezi kolo.
     * @return true pokud prave bezi kolo
     * @throws Exception nepovedlo se zjistit.
     */
    public boolean isRoundRunning() throws Exception {
        return market.isRoundRunning();
    }

    /**
     * Vraci posledni kolo. Ktere tedy muze byt jak zacate, tak ukoncene.
     * @return posledni kolo.
     * @throws Exception nepovedlo se zjistit.
     */
    public Round getLastRound() throws Exception {
        return market.findLastRound();
    }

    /**
     * Ziska delku kola. To rozdeli na minuty a sekundy. Tato metoda vraci vysledek dvouprvkovem poli {@link Long},
     * kde prvni je minuta a druha sekunda.
     * @return Vraci cas v dvouprvkovem poli {@link Long}, kde prvni je minuta a druha sekunda. {@code null}, pokud kolo
     * neni spustene.
     * @throws Exception nepovedlo se zijskat kola.
     */
    public Long[] getRoundTime() throws Exception {
        Round lastRound = market.findLastRound();
        if (lastRound == null || !lastRound.isRunning()) return null;
        Date startTime = lastRound.getStartTime();
        Date now = DateUtil.getNow();
        long timeDiff = now.getTime() - startTime.getTime();
        long min = timeDiff / 60000;
        long sec = (timeDiff - (min * 60000)) / 1000;
        return new Long[] {min, sec};
    }

    /**
     * Implementuje stejnou metodu jako {@link #getRoundTime()}, ale vraci je zformatovane.
     * @return Vraci cas v dvouprvkovem poli {@link String}, kde prvni je minuta a druha sekunda. {@code null}, pokud
     * kolo neni spustene.
     * @throws Exception nepovedlo se zijskat kola.
     */
    public String[] getRoundTimeStr() throws Exception {
        Long roundTime[] = getRoundTime();
        if (roundTime == null) return null;
        String min = Long.toString(roundTime[0]);
        String sec = Long.toString(roundTime[1]);
        return new String[] {min, sec};
    }

    /**
     * Získá číselný počet všech kol ve hře.
     * @return číselný počet všech kol ve hře.
     * @throws Exception nepovedlo se zijskat kola.
     */
    public int getRoundCount() throws Exception {
        return market.findRoundCount();
    }

    /**
     * Porovna 2 stringy, tak, ze dojde ke spravnému radiceni. Vsechna radiceni tedy je zavisla na aktualni zemi
     * uzivatele ({@code #getLocale()})
     * @param str1 prvni porovnavany string
     * @param str2 druhy porovnavany string
     * @return vysledek porovnani podle {@link Collator}
     */
    protected int compareStrings(String str1, String str2) {
        Collator collator = Collator.getInstance(getLocale());
        return collator.compare(str1, str2);
    }

    /**
     * Ziska z databaze vsechny hracovy skutecne hodnoty pro za dane kolo, a ziska z nich (svazane) jejich zisk.
     * Tyhle zisky seradi a vysledek da do mapy.
     * Pokud se dva hracy budou rovnat v zisku, tak druhym kriteriem porovnavani bude jejich jmeno, porovnane
     * v locale aktualniho aktera.
     * @param round kolo, pro ktere se ma sestrojit graf.
     * @return seradena mapa zisku pro hracove ve zvoleno kole. {@link PersonalValues skutecne hodnoty hraca} a
     *      objektu o dvou prvcich, kde prvni je profit a druhy je slovni vyjadreni poradi
     * @throws Exception nepovedlo se zijskat informace z databaze.
     */
    protected Map<PersonalValues, Object[]> getChart(Round round) throws Exception {
        List<PersonalValues> playerValuesList = market.findPersonalValues(round);
        List<Object[]> profits = new ArrayList<Object[]>();
        for (PersonalValues p : playerValuesList) {
            int profit = market.getProfit(p);
            Object[] arr = new Object[2];
            arr[0] = p;
            arr[1] = profit;
            profits.add(arr);
        }
        // seradit
        profits.sort((Object[] o1, Object[] o2) -> {
            int prof1 = (int)o1[1];
            int prof2 = (int)o2[1];
            if (prof1 == prof2) {
                String userName1 = ((PersonalValues)o1[0]).getActor().getUserName();
                String userName2 = ((PersonalValues)o2[0]).getActor().getUserName();
                return compareStrings(userName1, userName2);
            } else {
                // poradi
                if (prof1 > prof2) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
        
        // postavit graf
        Map<PersonalValues, Object[]> chart = new LinkedHashMap<>();
        for (int index = 0; index < profits.size(); index++) {
            Object[] arr = profits.get(index);
            int profit = (int)arr[1];
            
            // prvni pozice se stejnym ziskem
            int j;
            for (j = index; j - 1 >= 0; j--) {
                if ((int)profits.get(j - 1)[1] == profit) {
                } else {
                    break;
                }
            }

            // posledni pozice se stejnym ziskem
            int k;
            for (k = index; k + 1 < profits.size(); k++) {
                if ((int)profits.get(k + 1)[1] == profit) {
                } else {
                    break;
                }
            }
            String orderStr;
            if (k == j) {
                orderStr = getText("chart.format.simple", new String[] {Integer.toString(j + 1)});
            } else {
                orderStr = getText("chart.format.complex", new String[] {Integer.toString(j + 1), Integer.toString(k + 1)});
            }
            chart.put((PersonalValues)arr[0], new Object[] {arr[1], orderStr});
        }
        return chart;
    }

    /**
     * Ziska pro vsechny hrace celkovy zisk az do daneho kola. Tyhle zisky seradi podle celkoveho zisku a vysledek
     * da do mapy.
     * Pokud se dva hracy budou rovnat v zisku, tak druhym kriteriem porovnavani bude jejich jmeno, porovnane
     * v locale aktualniho aktera.
     * Hraci se zapornym celkovym ziskem se do grafu nepridavaji.
     * @param toRound kolo, do ktereho se ma sestrojit cumulativni gravf. 
     * @return seradena mapa zisku pro hracove cumulativne. Klicem je {@link Actor uzivatel}
     *      a objektu o dvou prvcich, kde prvni je profit a druhy je slovni vyjadreni poradi
     * @throws Exception nepovedlo se zijskat informace z databaze.
     */
    protected Map<Actor, Object[]> getCumulativeChart(Round toRound) throws Exception {
        List<Actor> actorList = market.findActor();
        actorList.removeIf((actor) -> !actor.isPlayer());
        List<Object[]> cumulativeProfits = new ArrayList<Object[]>();
        for (Actor actor : actorList) {
            int cumulativeProfit = market.getCumulativeProfit(actor, toRound);
            if (cumulativeProfit >= 0) {
                Object[] arr = new Object[2];
                arr[0] = actor;
                arr[1] = cumulativeProfit;
                cumulativeProfits.add(arr);
            }
        }

        // seradit
        cumulativeProfits.sort((Object[] o1, Object[] o2) -> {
            int prof1 = (int)o1[1];
            int prof2 = (int)o2[1];
            if (prof1 == prof2) {
                String userName1 = ((Actor)o1[0]).getUserName();
                String userName2 = ((Actor)o2[0]).getUserName();
                return compareStrings(userName1, userName2);
            } else {
                // poradi
                if (prof1 > prof2) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });

        // postavit cumulativni graf
        Map<Actor, Object[]> cumulativeChart = new LinkedHashMap<Actor, Object[]>();
        for (int index = 0; index < cumulativeProfits.size(); index++) {
            Object[] arr = cumulativeProfits.get(index);
            int profit = (int)arr[1];

            // prvni pozice se stejnym ziskem
            int j;
            for (j = index; j - 1 >= 0; j--) {
                if ((int)cumulativeProfits.get(j - 1)[1] == profit) {
                } else {
                    break;
                }
            }

            // posledni pozice se stejnym ziskem
            int k;
            for (k = index; k + 1 < cumulativeProfits.size(); k++) {
                if ((int)cumulativeProfits.get(k + 1)[1] == profit) {
                } else {
                    break;
                }
            }
            String orderStr;
            if (k == j) {
                orderStr = getText("chart.format.simple", new String[] {Integer.toString(j + 1)});
            } else {
                orderStr = getText("chart.format.complex", new String[] {Integer.toString(j + 1), Integer.toString(k + 1)});
            }
            cumulativeChart.put((Actor)arr[0], new Object[] {arr[1], orderStr});
        }
        return cumulativeChart;
    }

    /**
     * Zjisti, zda je aplikace po expiraci 180 dni
     * @return zda je aplikace po expiraci 180 dni
     * @throws Exception nepovedlo se ziskat datum o spusteni
     */
    public boolean isApplicationExpired() throws Exception {
        return getApplicationExpirationDate().before(DateUtil.getNow());
    }

    /**
     * Ziska datum expirace aplikace, tedy 180 dni od datumu spusteni aplikace.
     * @return datum, kterym aplikace expiruje.
     * @throws Exception nepovedlo se ziskat datum o spusteni
     */
    public Date getApplicationExpirationDate() throws Exception {
        return DateUtils.addDays(market.findStartApplicationDate(), 180);
    }

    /**
     * Zjisti, zda uplynulo 166 dni od spusteni aplikace, kdy se ma zobrazit varovani o blizici se expiraci.
     * @return zda uplynulo 166 dni od spusteni aplikace
     * @throws Exception nepovedlo se ziskat datum o spusteni
     */
    public boolean isApplicationExpiredWarning() throws Exception {
        Date startApplicationDate = market.findStartApplicationDate();
        Date expirationWarningDate = DateUtils.addDays(startApplicationDate, 166);
        return expirationWarningDate.before(DateUtil.getNow());
    }

    /**
     * Pokud aplikace expirovala, tak vyhodi vyjimku s klicem hlasky {@code application.expired}.
     * @throws Exception nepovedlo se zijskat informace datumu expirace.
     */
    protected void checkApplicationNotExpired() throws Exception {
        if (isApplicationExpired()) {
            throw new ActorException("application.expired");
        }
    }

    /**
     * Vraci, zda probiha mazani dat aplikace.
     * @return true, pokud probiha mazani dat aplikace.
     */
    public boolean isDataDeletionRunning() {
        return market.isDataDeletionRunning();
    }

    /**
     * Vraci, zda byli smazani vsichni uzivatele databaze.
     * @return true, pokud byli smazani vsichni uzivatele databaze.
     */
    public boolean isUsersDeleted() {
        return market.isUsersDeleted();
    }

    /**
     * Ziska datum smazani dat.
     * @return datum smazani dat.
     */
    public Date getDataDeletionDate() {
        return market.getDataDeletionDate();
    }

    /**
     * Zakladni metoda pro zruseni akce.
     * @return navratovy kod {@code cancel}
     */
    public String cancel() {
        return "cancel";
    }
}
