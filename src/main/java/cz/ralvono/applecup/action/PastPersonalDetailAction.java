package cz.ralvono.applecup.action;

import cz.ralvono.applecup.model.PersonalValues;

/**
 * Akce zobrazujici detaily skutecnych hodnot konkretniho hrace v dohranem kole.
 */
public class PastPersonalDetailAction extends AbstractAction {
    private static final long serialVersionUID = -7439864977989103669L;

    /**
     * Id {@link PersonalValues skutecne hodnoty}, ktera se ma zobrazit.
     */
    private Long personalValuesId;

    /**
     * Ziska id {@link PersonalValues skutecne hodnoty}, ktera se ma zobrazit.
     * @return id {@link PersonalValues skutecne hodnoty}, ktera se ma zobrazit.
     */
    public Long getPersonalValuesId()
    {
        return personalValuesId;
    }

    /**
     * Nastavi id {@link PersonalValues skutecne hodnoty}, ktera se ma zobrazit.
     * @param personalValuesId id {@link PersonalValues skutecne hodnoty}, ktera se ma zobrazit.
     */
    public void setPersonalValuesId(Long personalValuesId) {
        this.personalValuesId = personalValuesId;
    }

    /**
     * Z {@link #personalValuesId id prislusne skutecne hodnoty} ziska objekt {@link PersonalValues}.
     * @return objekt {@link PersonalValues}.
     * @throws Exception chyba pri ziskavani
     */
    public PersonalValues getPersonalValues() throws Exception
    {
        return market.findPersonalValues(personalValuesId);
    }

    /**
     * Ziska id {@link cz.ralvono.applecup.model.Round} z {@link #getPersonalValues()}.
     * @return id {@link cz.ralvono.applecup.model.Round}
     * @throws Exception chyba pri ziskavani
     */
    public Long getRoundId() throws Exception
    {
        return getPersonalValues().getRound().getId();
    }

    /**
     * Ziska zisk z vybrane skutecne hodnoty {@link #getPersonalValues()}.
     * @return zisk z vybrane skutecne hodnoty.
     * @throws Exception chyba pri ziskavani
     */
    public int getProfit() throws Exception
    {
        return market.getProfit(getPersonalValues());
    }

    /**
     * Ziska celkovy zisk hrace z {@link #getPersonalValues()} az do kola teto skutecne hodnoty.
     * @return celkovy zisk hrace.
     * @throws Exception chyba pri ziskavani
     */
    public int getCumulativeProfit() throws Exception
    {
        return market.getCumulativeProfit(getPersonalValues().getActor(), getPersonalValues().getRound());
    }

    /**
     * Jako {@link #getChart(cz.ralvono.applecup.model.Round) graf}, ale vraci pouze poradi. Klicem je
     * {@link #getPersonalValues()}.
     * @return poradi {@link #getPersonalValues()} podle zisku v danem kole
     * @throws Exception nepodarilo
     */
    public String getOrderByProfit() throws Exception
    {
        return (String)getChart(getPersonalValues().getRound()).get(getPersonalValues())[1];
    }

    /**
     * Jako {@link #getCumulativeChart(cz.ralvono.applecup.model.Round) cumulativni graf}, ale vraci pouze poradi
     * hrace z {@link #getPersonalValues()}.
     * @return poradi hrace podle celkoveho zisku
     * @throws Exception nepodarilo
     */
    public String getOrderByCumulativeProfit() throws Exception
    {
        return (String)getCumulativeChart(getPersonalValues().getRound()).get(getPersonalValues().getActor())[1];
    }
}
