package cz.ralvono.applecup.action;

import cz.ralvono.applecup.common.ActorException;
import cz.ralvono.applecup.model.PersonalValues;

import java.util.Comparator;
import java.util.List;

/**
 * Akce pro formulare hrace v prubehu kola.
 */
public class PRoundAction extends AbstractAction
{
    private static final long serialVersionUID = 4620604026106101091L;

    // gettery a settery pro validace
    private String supplierPrice;
    private Long personalValuesId;
    private String countToPurchase;

    /**
     * Ziska cenu, za kterou je dodavatel ochoten prodat
     * @return cenu, za kterou je dodavatel ochoten prodat
     */
    public String getSupplierPrice()
    {
        return supplierPrice;
    }

    /**
     * Nastavi cenu, za kterou je dodavatel ochoten prodat
     * @param supplierPrice cenu, za kterou je dodavatel ochoten prodat
     */
    public void setSupplierPrice(String supplierPrice) {
        this.supplierPrice = supplierPrice;
    }

    /**
     * Id {@link cz.ralvono.applecup.model.PersonalValues}, u ktereho chce kupec nakoupit.
     * @return id {@link cz.ralvono.applecup.model.PersonalValues}, u ktereho chce kupec nakoupit.
     */
    public Long getPersonalValuesId() {
        return personalValuesId;
    }

    /**
     * Nastavi id {@link cz.ralvono.applecup.model.PersonalValues}, u ktereho chce kupec nakoupit.
     * @param personalValuesId id {@link cz.ralvono.applecup.model.PersonalValues}, u ktereho chce kupec nakoupit.
     */
    public void setPersonalValuesId(Long personalValuesId) {
        this.personalValuesId = personalValuesId;
    }

    /**
     * Kolik chce kupec nakoupit
     * @return kolik chce kupec nakoupit
     */
    public String getCountToPurchase()
    {
        return countToPurchase;
    }

    /**
     * Nastavi kolik chce kupec nakoupit
     * @param countToPurchase kolik chce kupec nakoupit
     */
    public void setCountToPurchase(String countToPurchase) {
        this.countToPurchase = countToPurchase;
    }

    /**
     * Vraci situaci na strane nabidky v poslednim kole
     * @return situaci na strane nabidky
     * @throws Exception nastala chyba pri ziskavani kola z databaze
     */
    public String getSupplySituation() throws Exception
    {
        return getLastRound().getSupplySituation();
    }

    /**
     * Vraci situaci na strane kupcu v poslednim kole
     * @return situaci na strane kupcu
     * @throws Exception nastala chyba pri ziskavani kola z databaze
     */
    public String getPurchaseSituation() throws Exception
    {
        return getLastRound().getPurchaseSituation();
    }

    /**
     * Vraci skutecne hondnoty pro posledni kolo pro daneho aktera.
     * @return vraci skutecne hondnoty pro posledni kolo pro daneho aktera.
     * @throws Exception nemaze ziskat skutecne hodnoty z databaze
     */
    public final PersonalValues getPersonalValues() throws Exception
    {
        return market.findPersonalValues(getActor(), getLastRound());
    }

    /**
     * Ziska id aktualniho aktera.
     * @return id aktualniho aktera.
     * @throws Exception chyba pri ziskavani aktera
     */
    public Long getActorId() throws Exception
    {
        return getActor().getId();
    }

    /**
     * Ziska kladne nabidky dodavatelu v poslednim kole, serazene podle poradi ceny.
     * @return nabidky dodavatelu.
     * @throws Exception chyba pri ziskavani
     */
    public List<PersonalValues> getOfferList() throws Exception
    {
        List<PersonalValues> offerList = market.findPersonalValues(getLastRound());
        offerList.removeIf((personalValues) -> !personalValues.getActor().isSupplier() || personalValues.getSupplierPrice() <= 0);
        offerList.sort(Comparator.comparingInt(PersonalValues::getSupplierPriceOrder));
        return offerList;
    }

    /**
     * Provede nabidku dodavatele.
     * Chyby modelu da jako field error, ktera se zobrazi uzivateli.
     * @return {@value #INPUT} pri chybe nebo {@value #SUCCESS}.
     */
    public String offer() throws Exception
    {
        if (getSupplierPrice() == null || getSupplierPrice().length() == 0) {
            addFieldError("supplierPrice", getText("supply.price.positive.int"));
            return INPUT;
        }
        try {
            market.offer(getActor(), Integer.parseInt(getSupplierPrice()));
        } catch (ActorException exc) {
            addFieldError("supplierPrice", getText(exc.getMessage()));
            return INPUT;
        }
        return SUCCESS;
    }

    /**
     * Provede nakup kupcem u daneho dodavatele.
     * Chyby modelu da jako field error, ktera se zobrazi uzivateli.
     * @return {@value #INPUT} pri chybe nebo {@value #SUCCESS}.
     */
    public String purchase() throws Exception
    {
        if (getPersonalValuesId() == null) {
            addFieldError("personalValuesId", getText("offer.not.choose"));
            return INPUT;
        }
        if (getCountToPurchase() == null || getCountToPurchase().length() == 0) {
            addFieldError("countToPurchase", getText("count.to.purchase.positive.int"));
            return INPUT;
        }
        PersonalValues personalValues = market.findPersonalValues(getPersonalValuesId());
        try {
            market.purchase(getActor(), personalValues.getActor(), Integer.parseInt(getCountToPurchase()));
        } catch (ActorException exc) {
            addFieldError("countToPurchase", getText(exc.getMessage()));
            return INPUT;
        }
        setCountToPurchase(null); 
        return SUCCESS;
    }
}
