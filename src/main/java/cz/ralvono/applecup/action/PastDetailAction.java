package cz.ralvono.applecup.action;

import cz.ralvono.applecup.model.Actor;
import cz.ralvono.applecup.model.PersonalValues;
import cz.ralvono.applecup.model.Round;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Detail a grafy dohranych kol.
 */
public class PastDetailAction extends AbstractAction
{
    private static final long serialVersionUID = 3545641811727205482L;

    /**
     * Id {@link Round kola}, pro ktere se maji ukazat detaily. Pokud je {@code null}, pouzije se posledni
     * ukoncene kolo.
     */
    private Long roundId;

    /**
     * Ziska id {@link Round kola}, pro ktere se maji ukazat detaily.
     * @return id {@link Round kola}, pro ktere se maji ukazat detaily.
     */
    public Long getRoundId()
    {
        return roundId;
    }

    /**
     * Nastavi id {@link Round kola}, pro ktere se maji ukazat detaily.
     * @param roundId id {@link Round kola}, pro ktere se maji ukazat detaily.
     */
    public void setRoundId(Long roundId)
    {
        this.roundId = roundId;
    }

    /**
     * Ziska {@link Round kolo} pro {@link #roundId dane id}, jinak posledni ukoncene kolo.
     * @return {@link Round kolo}
     * @throws Exception nepovedlo se ziskat kolo
     */
    public Round getRound() throws Exception
    {
        return roundId == null ? market.findLastEndedRound() : market.findRound(roundId);
    }

    /**
     * Test, zda {@link #getRound() aktualni kolo} je posledni ukoncene
     * @return true, pokud je aktualni kolo je posledni ukoncene
     * @throws Exception nepovedlo se ziskat kolo
     */
    public boolean isLastEnded() throws Exception
    {
        return getRound().equals(market.findLastEndedRound());
    }

    /**
     * Ziska prumernou cenu pro {@link #getRound() dane kolo}.
     * @return prumernou cenu pro {@link #getRound() dane kolo}.
     * @throws Exception nepovedlo se ziskat data
     */
    public BigDecimal getAveragePrice() throws Exception
    {
        return market.getAveragePrice(getRound());
    }

    /**
     * Ziska graf pro {@link #getRound()} kolo. Graf je mapa, kde klic je skutecna hodnota daneho hraca a hodnota
     * pole o dvou prvcich, kde prvni je zisk hrace a druhy jeho poradi.
     * @return graf pro {@link #getRound()} kolo.
     * @throws Exception nepovedlo se ziskat data
     */
    public Map<PersonalValues, Object[]> getChart() throws Exception
    {
        return getChart(getRound());
    }

    /**
     * Ziska cumulativni graf pro {@link #getRound()} kolo. Graf je mapa, kde klic je uzivatel daneho hraca a hodnota
     * pole o dvou prvcich, kde prvni je celkovy zisk hrace az do dohraneho kola a druhy jeho poradi.
     * @return cumulativni graf pro {@link #getRound()} kolo.
     * @throws Exception nepovedlo se ziskat data
     */
    public Map<Actor, Object[]> getCumulativeChart() throws Exception
    {
        return getCumulativeChart(getRound());
    }

    /**
     * Ziska skutecne hodnoty pro aktualni uzivatele a {@link #getRound() dane kolo}..
     * @return skutecne hodnoty pro aktualni uzivatele a {@link #getRound() dane kolo}..
     * @throws Exception nepovedlo se ziskat hodnoty
     */
    public PersonalValues getPersonalValues() throws Exception
    {
        return market.findPersonalValues(getActor(), getRound());
    }

    /**
     * Ziska ziskane penize pro aktualni uzivatele a {@link #getRound() dane kolo}.
     * @return ziskane penize pro aktualni uzivatele a {@link #getRound() dane kolo}.
     * @throws Exception nepovedlo se ziskat hodnoty
     */
    public int getProfit() throws Exception
    {
        return market.getProfit(getPersonalValues());
    }

    /**
     * Ziska celkove ziskane penize pro aktualni uzivatele a {@link #getRound() dane kolo}.
     * @return celkove ziskane penize pro aktualni uzivatele a {@link #getRound() dane kolo}.
     * @throws Exception nepovedlo se ziskat hodnoty
     */
    public int getCumulativeProfit() throws Exception
    {
        return market.getCumulativeProfit(getActor(), getRound());
    }

    /**
     * Vraci, zda se maji ukazat detaily osobnich hodnot aktualniho uzivatele a {@link #getRound() kola}. To se
     * uskutecni, kdyz je prihlaseny hrac a ma pro kolo skutecne hodnoty.
     * @return true, pokud se maji ukazat detaily osobnich hodnot aktualniho uzivatele a {@link #getRound() kola}
     * @throws Exception nepovedlo se ziskat hodnoty
     */
    public boolean isShowPersonalValues() throws Exception
    {
        return getActor().isPlayer() && getPersonalValues() != null;
    }

    /**
     * Jako {@link #getChart() graf}, ale vraci pouze poradi. Klicem je aktualni uzivatel.
     * @return poradi aktualniho uzivatele podle zisku
     * @throws Exception nepodarilo
     */
    public String getOrderByProfit() throws Exception
    {
        return (String)getChart().get(getPersonalValues())[1];
    }

    /**
     * Jako {@link #getCumulativeChart() cumulativni graf}, ale vraci pouze poradi. Klicem je aktualni uzivatel.
     * @return poradi aktualniho uzivatele podle celkoveho zisku
     * @throws Exception nepodarilo
     */
    public String getOrderByCumulativeProfit() throws Exception
    {
        return (String)getCumulativeChart().get(getActor())[1];
    }
}
