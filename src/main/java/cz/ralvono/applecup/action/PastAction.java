package cz.ralvono.applecup.action;

import cz.ralvono.applecup.model.Round;

import java.math.BigDecimal;
import java.util.List;

/**
 * Akce pro formulare zobrazujici dohrana kola.
 */
public class PastAction extends AbstractAction
{
    private static final long serialVersionUID = 3123297534574709988L;

    /**
     * Ziska vsechna ukoncena kola, od nejnovejsiho.
     * @return list vsech ukoncenych kol
     * @throws Exception vzniklo exception
     */
    public List<Round> getEndedRoundList() throws Exception
    {
        List<Round> list = market.findRoundDesc();
        list.removeIf(r -> !r.isEnded());
        return list;
    }
    
    /**
     * Ziska prumerna cena pro dane kolo.
     * @param round kolo, pro ktere se ma spocitat prumerna cena.
     * @return prumerna cena pro dane kolo.
     * @throws Exception vzniklo exception
     */
    public BigDecimal getAveragePrice(Round round) throws Exception
    {
        return market.getAveragePrice(round);
    }
}
