package cz.ralvono.applecup.action;

import cz.ralvono.applecup.model.PersonalValues;

import java.util.List;

/**
 * Akce ucitele pro rizeni kol a prehled aktualnich hodnot hracu.
 */
public class TRoundAction extends AbstractAction
{
    private static final long serialVersionUID = -7147241845694701225L;

    /**
     * ziska aktualni hodnoty vsech hracu, serazene podle jmena.
     * @return aktualni hodnoty vsech hracu
     * @throws Exception chyba pri ziskavani
     */
    public List<PersonalValues> getPersonalValuesList() throws Exception
    {
        List<PersonalValues> personalValuesList = market.findPersonalValues(getLastRound());
        personalValuesList.sort((PersonalValues pv1, PersonalValues pv2) -> compareStrings(pv1.getActor().getUserName(), pv2.getActor().getUserName()));
        return personalValuesList;
    }

    /**
     * ziska aktualni hodnoty dodavatelu
     * @return aktualni hodnoty dodavatelu
     * @throws Exception chyba pri ziskavani
     */
    public List<PersonalValues> getSupplierPersonalValuesList() throws Exception
    {
        List<PersonalValues> list = getPersonalValuesList();
        list.removeIf((pv) -> !pv.getActor().isSupplier());
        return list;
    }

    /**
     * ziska aktualni hodnoty kupcu
     * @return aktualni hodnoty kupcu
     * @throws Exception chyba pri ziskavani
     */
    public List<PersonalValues> getPurchaserPersonalValuesList() throws Exception
    {
        List<PersonalValues> list = getPersonalValuesList();
        list.removeIf((pv) -> !pv.getActor().isPurchaser());
        return list;
    }

    /**
     * Zahaji nove kolo s nahodnymi hodnotami.
     */
    public String startRoundRandom() throws Exception
    {
        checkApplicationNotExpired();
        market.startRoundRandom();
        return SUCCESS;
    }

    /**
     * Zahaji nove kolo s podobnymi hodnotami.
     */
    public String startRoundSimilar() throws Exception
    {
        checkApplicationNotExpired();
        market.startRoundSimilar();
        return SUCCESS;
    }

    /**
     * Zahaji nove kolo se stejnymi hodnotami.
     */
    public String startRoundSame() throws Exception
    {
        checkApplicationNotExpired();
        market.startRoundSame();
        return SUCCESS;
    }
    
    /**
     * Ukonci aktualni kolo.
     */
    public String endRound() throws Exception
    {
        market.endRound();
        return SUCCESS;
    }

    /**
     * Zahaji novou hru se zmenou roli hracu.
     */
    public String newGameChangeRoles() throws Exception
    {
        checkApplicationNotExpired();
        market.newGame(true);
        addActionError(getText("data.were.deleted.login.again"));
        return LOGIN;
    }

    /**
     * Zahaji novou hru bez zmeny roli.
     */
    public String newGame() throws Exception
    {
        checkApplicationNotExpired();
        market.newGame(false);
        addActionError(getText("data.were.deleted.register.again"));
        return LOGIN;
    }
}
