package cz.ralvono.applecup.action;

import cz.ralvono.applecup.model.Actor;
import cz.ralvono.applecup.model.Round;

import java.util.Map;

/**
 * Formular pro prihlaseni uzivatele do aplikace.
 */
public class WelcomeAction extends AbstractAction
{
    private static final long serialVersionUID = 4198981876585350434L;

    /**
     * Ziska cumulativni graf z posledniho kola.
     * @return cumulativni graf z posledniho kola.
     * @throws Exception chyba pri ziskavani
     */
    public Map<Actor, Object[]> getCumulativeChart() throws Exception
    {
        return getCumulativeChart(getLastRound());
    }

    /**
     * Jmeno uzivatele.
     */
    private String userName;

    /**
     * Zjisti jmeno uzivatele.
     * @return jmeno uzivatele
     */
    public String getUserName()
    {
        return userName;
    }

    /**
     * Nastavi jmeno uzivatele.
     * @param userName jmeno uzivatele.
     */
    public void setUserName(String userName)
    {
        this.userName = userName;
    }

    /**
     * Heslo uzivatele.
     */
    private String password;

    /**
     * Zjisti heslo uzivatele.
     * @return heslo uzivatele
     */
    public String getPassword()
    {
        return password;
    }

    /**
     * Nastavi heslo uzivatele, aby bylo pouzite pri prihlaseni.
     * @param password heslo uzivatele
     */
    public void setPassword(String password)
    {
        this.password = password;
    }
    
    public Round getRound() throws Exception
    {
        return getLastRound();
    }

    /**
     * Dle zadaneho uzivatelskeho jmena vyhleda v databazi uzivatele a overi heslo. Pokud souhlasi, tento uzivatel
     * je nastaven jako uzivatel prihlaseny.
     * @return {@code tsuccess} pro ucitele, {@value #SUCCESS} pro ostatni, {@value #INPUT} pri chybe
     */
    public String login() throws Exception
    {
        if (isDataDeletionRunning()) {
            addActionError(getText("data.are.deleted.login.not.allowed"));
            return INPUT;
        }
        Actor actor = market.findActor(getUserName());
        if (actor == null) {
            addFieldError("userName", getText("actor.name.must.exist"));
            return INPUT;
        } else {
            if (getPassword() == null || getPassword().length() == 0) {
                if (actor.getPassword() != null && actor.getPassword().length() != 0) {
                    addFieldError("password", getText("fill.password"));
                    return INPUT;
                }
            } else {
                if (!PASSWORD_ENCODER.matches(getPassword(), actor.getPassword())) {
                    addFieldError("password", getText("fill.correct.password"));
                    return INPUT;
                }
            }
            setActor(actor);
            return actor.isTeacher() ? "tsuccess" : SUCCESS;
        }
    }
}
