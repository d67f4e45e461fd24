package cz.ralvono.applecup.model;

import cz.ralvono.applecup.common.ActorException;
import cz.ralvono.applecup.common.Constants;
import cz.ralvono.applecup.common.DateUtil;
import cz.ralvono.applecup.dao.ActorDao;
import cz.ralvono.applecup.dao.PersonalValuesDao;
import cz.ralvono.applecup.dao.RoundDao;
import cz.ralvono.applecup.dao.RoundQuotientsDao;
import cz.ralvono.applecup.dao.SystemParameterDao;
import cz.ralvono.applecup.infrastructure.HibernateWork;
import cz.ralvono.applecup.infrastructure.UnitOfWorkInt;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.hibernate.Session;

/**
 * Coordinates the apple market game. It seeds quotients and the start date, assigns roles, creates
 * rounds and per-player personal values, and records offers and purchases. purchase locks per
 * actor on the Long objects held in actorIdList.
 */
public class Market {

    private final HibernateWork hibernateWork;
    private final SystemParameterDao systemParameterDao;
    private final ActorDao actorDao;
    private final RoundQuotientsDao roundQuotientsDao;
    private final RoundDao roundDao;
    private final PersonalValuesDao personalValuesDao;

    private final Random random;

    private boolean dataDeletionRunning = false;        // true, pokud probíhá mazání dat (New game)
    private boolean usersDeleted = false;               // true, pokud byl proveden příkaz New game a byli odebráni i účastníci
    private Date dataDeletionDate = null;               // datum provedení příkazu New game
    /**
     * purchase locks on the Long objects in this list. The list is rebuilt in init and at each
     * startRound.
     */
    private final List<Long> actorIdList = new ArrayList<>();      // seznam id všech načtených aktérů; slouží k synchronizaci nabídky/nákupu

    public Market(HibernateWork hibernateWork, SystemParameterDao systemParameterDao, ActorDao actorDao, RoundQuotientsDao roundQuotientsDao,
                  RoundDao roundDao, PersonalValuesDao personalValuesDao) throws Exception {
        this.random = new Random();
        this.hibernateWork = hibernateWork;
        this.systemParameterDao = systemParameterDao;
        this.actorDao = actorDao;
        this.roundQuotientsDao = roundQuotientsDao;
        this.roundDao = roundDao;
        this.personalValuesDao = personalValuesDao;
        init();
    }

    /**
     * Provede inicializaci objektu třídy. Nastaví potřebné systémové proměnné, kvocienty a načte Actory do seznamu actorIdList.
     * @throws Exception při chybě.
     */
    private void init() throws Exception {
        initSystemParameters();
        initRoundQuotiens();
        List<Actor> actorList = initActors();
        initActorIdList(actorList);
    }

    /**
     * Pokud systémový parametr s datem startu aplikace neexistuje, vytvoří ho s aktuálním datem a uloží.
     * @throws Exception při chybě.
     */
    private void initSystemParameters() throws Exception {
        SystemParameter startApplicationDate = systemParameterDao.find("startApplicationDate");
        // Created only once. findStartApplicationDate reads this parameter without a null check,
        // so it must be created here first.
        if(startApplicationDate == null) {
            startApplicationDate = new SystemParameter();
            startApplicationDate.setName("startApplicationDate");
            startApplicationDate.setDateValue(DateUtil.getNow());
            systemParameterDao.saveOrUpdate(startApplicationDate);
        }
    }

    /**
     * Provede načtení kvocientů změn pro výpočet změny vstupních parametrů.
     * Pokud jsou data již uložena, nejsou znovu vytvářena (lze provádět více volání, ale uložení proběhne jen při prvním).
     * @throws Exception v případě chyby.
     */
	private void initRoundQuotiens() throws Exception {
		List<RoundQuotients> roundQuotiensList = roundQuotientsDao.find();
        // Seeding runs only on an empty table, so repeated starts add no duplicates.
        if(roundQuotiensList.size() > 0) {
            return;
        }

        // Four change types appear four times each, so each type is drawn with probability 1/4.
        // Each entry sets just one quotient, for the supply limit or the purchase limit, to 0.85
        // or 1.15.
        roundQuotiensList = new ArrayList<RoundQuotients>();
        RoundQuotients roundQuotiens;

        roundQuotiens = new RoundQuotients();
        roundQuotiens.setChangeType("00-0");
        roundQuotiens.setSupplySituation("Špatné počasí vedlo k menší úrodě jablek. Pěstitelé tedy mají v průměru na prodej méně jablek než v minulém kole - nabídka je nižší.");
        roundQuotiens.setSupplyBaseLimitQuotient(0.85);
        roundQuotiensList.add(roundQuotiens);

        roundQuotiens = new RoundQuotients();
        roundQuotiens.setChangeType("000-");
        roundQuotiens.setPurchaseSituation("Banka, z níž si obchodníci brali část půjček na své nákupy, zkrachovala. Obchodníci tedy mají v průměru na nákupy méně peněz než v minulém kole - poptávka je nižší.");
        roundQuotiens.setPurchaseBaseLimitQuotient(0.85);
        roundQuotiensList.add(roundQuotiens);

        roundQuotiens = new RoundQuotients();
        roundQuotiens.setChangeType("00+0");
        roundQuotiens.setSupplySituation("Pěstitelům se podařilo oproti minulosti více potlačit výskyt mšic napadajících jabloně. Pěstitelé tedy mají v průměru na prodej více jablek než v minulém kole - nabídka je vyšší.");
        roundQuotiens.setSupplyBaseLimitQuotient(1.15);
        roundQuotiensList.add(roundQuotiens);

        roundQuotiens = new RoundQuotients();
        roundQuotiens.setChangeType("000+");
        roundQuotiens.setPurchaseSituation("Banky začaly více věřit v to, že jim obchodníci vrátí vypůjčené peníze. Obchodníci tedy mají na nákupy v průměru více peněz než v minulém kole - poptávka je vyšší.");
        roundQuotiens.setPurchaseBaseLimitQuotient(1.15);
        roundQuotiensList.add(roundQuotiens);

        roundQuotiens = new RoundQuotients();
        roundQuotiens.setChangeType("00-0");
        roundQuotiens.setSupplySituation("Některé jabloňové sady napadla plíseň. Pěstitelé tedy mají v průměru na prodej méně jablek než v minulém kole - nabídka je nižší.");
        roundQuotiens.setSupplyBaseLimitQuotient(0.85);
        roundQuotiensList.add(roundQuotiens);

        roundQuotiens = new RoundQuotients();
        roundQuotiens.setChangeType("000-");
        roundQuotiens.setPurchaseSituation("Podle nového zákona si obchodníci smějí půjčovat na nákupy méně peněz než dříve. Mají tedy v průměru na nákupy méně peněz než v minulém kole - poptávka je nižší.");
        roundQuotiens.setPurchaseBaseLimitQuotient(0.85);
        roundQuotiensList.add(roundQuotiens);

        roundQuotiens = new RoundQuotients();
        roundQuotiens.setChangeType("00+0");
        roundQuotiens.setSupplySituation("Pěstitelé zvýšili efektivnost pěstování jablek, takže z každé jabloně nyní sklízejí větší úrodu. Mají tedy v průměru na prodej více jablek než v minulém kole - nabídka je vyšší.");
        roundQuotiens.setSupplyBaseLimitQuotient(1.15);
        roundQuotiensList.add(roundQuotiens);

        roundQuotiens = new RoundQuotients();
        roundQuotiens.setChangeType("000+");
        roundQuotiens.setPurchaseSituation("Obchodníci dostali od vlády dodatečnou půjčku. Mají tedy na nákupy v průměru více peněz než v minulém kole - poptávka je vyšší.");
        roundQuotiens.setPurchaseBaseLimitQuotient(1.15);
        roundQuotiensList.add(roundQuotiens);

        roundQuotiens = new RoundQuotients();
        roundQuotiens.setChangeType("00-0");
        roundQuotiens.setSupplySituation("Velký zahraniční zájemce skoupil od pěstitelů část jejich úrody. Pěstitelé tedy mají v průměru na prodej méně jablek než v minulém kole - nabídka je nižší.");
        roundQuotiens.setSupplyBaseLimitQuotient(0.85);
        roundQuotiensList.add(roundQuotiens);

        roundQuotiens = new RoundQuotients();
        roundQuotiens.setChangeType("000-");
        roundQuotiens.setPurchaseSituation("Zemětřesení zničilo obchodníkům část jejich skladů. Obchodníci si tedy půjčili na nákupy v průměru méně peněz než v minulém kole - poptávka je nižší.");
        roundQuotiens.setPurchaseBaseLimitQuotient(0.85);
        roundQuotiensList.add(roundQuotiens);

        roundQuotiens = new RoundQuotients();
        roundQuotiens.setChangeType("00+0");
        roundQuotiens.setSupplySituation("Příznivé počasí zvýšilo úrodu. Pěstitelé tedy mají v průměru na prodej více jablek než v minulém kole - nabídka je vyšší.");
        roundQuotiens.setSupplyBaseLimitQuotient(1.15);
        roundQuotiensList.add(roundQuotiens);

        roundQuotiens = new RoundQuotients();
        roundQuotiens.setChangeType("000+");
        roundQuotiens.setPurchaseSituation("Obchodníci otevřeli několik nových obchodů, a proto čerpají větší půjčku na nákup jablek. Obchodníci tedy mají na nákupy v průměru více peněz než v minulém kole - poptávka je vyšší.");
        roundQuotiens.setPurchaseBaseLimitQuotient(1.15);
        roundQuotiensList.add(roundQuotiens);

        roundQuotiens = new RoundQuotients();
        roundQuotiens.setChangeType("00-0");
        roundQuotiens.setSupplySituation("Přišly do módy jabločné džusy a pěstitelé část své úrody využívají k výrobě džusů. Mají tedy v průměru na prodej méně jablek než v minulém kole - nabídka je nižší.");
        roundQuotiens.setSupplyBaseLimitQuotient(0.85);
        roundQuotiensList.add(roundQuotiens);

        roundQuotiens = new RoundQuotients();
        roundQuotiens.setChangeType("000-");
        roundQuotiens.setPurchaseSituation("Roznesla se zpráva, že jablka jsou ošetřena škodlivým postřikem, a obchodníci čekají ve svých obchodech menší prodejnost jablek. Půjčili si tedy v průměru na nákupy méně peněz než v minulém kole - poptávka je nižší.");
        roundQuotiens.setPurchaseBaseLimitQuotient(0.85);
        roundQuotiensList.add(roundQuotiens);

        roundQuotiens = new RoundQuotients();
        roundQuotiens.setChangeType("00+0");
        roundQuotiens.setSupplySituation("Pěstitelé rozšířili své jabloňové sady. Mají tedy v průměru na prodej více jablek než v minulém kole - nabídka je vyšší.");
        roundQuotiens.setSupplyBaseLimitQuotient(1.15);
        roundQuotiensList.add(roundQuotiens);

        roundQuotiens = new RoundQuotients();
        roundQuotiens.setChangeType("000+");
        roundQuotiens.setPurchaseSituation("Vláda změkčila obchodníkům předpisy pro prodej jablek. Obchodníci se proto rozhodli půjčit si na nákupy v průměru více peněz než v minulém kole - poptávka je vyšší.");
        roundQuotiens.setPurchaseBaseLimitQuotient(1.15);
        roundQuotiensList.add(roundQuotiens);
		
		roundQuotientsDao.saveOrUpdate(roundQuotiensList, true);
	}

    /**
     * Provede načtení Actorů ze struktury.
     * @return Seznam načtených Actorů.
     * @throws Exception při chybě.
     */
    private List<Actor> initActors() throws Exception {
        return actorDao.find();
    }

    /**
     * Provede naplnění seznamu actorIdList.
     * @param actorList Seznam načtených Actorů.
     */
    private void initActorIdList(List<Actor> actorList) {
        // The list is replaced, not appended to, so it holds exactly the ids of the actors passed
        // in.
        actorIdList.clear();
        for (Actor actor : actorList) {
            actorIdList.add(actor.getId());
        }
    }

    /**
     * Provede nalezení id a vrácení jeho reference.
     * @param id Id Actora,
     * @return Reference actorIdList najitého prvku.
     * @throws IllegalStateException Pokud není prvek nalezen.
     */
    private Long getIdFromActorIdList(Long id) {
        // indexOf compares with equals, so any Long of equal value finds the stored element.
        int index = actorIdList.indexOf(id);
        if(index < 0) {
            throw new IllegalStateException("Id v actorIdList nenalezeno.");
        }
        // The stored element is returned rather than the argument because callers synchronize on
        // it, and every caller must get the same object for a given id.
        Long result = actorIdList.get(index);
        if(result == null) {
            throw new IllegalStateException("Id v actorIdList nenalezeno.");
        }
        return result;
    }

    /**
     * Vrací příznak, zda kolo běží. Kolo běží, pokud poslední kolo existuje a je ve stavu RUNNING.
     *
     * @return pravda, pokud běží.
     * @throws Exception při chybě.
     */
    public boolean isRoundRunning() throws Exception {
        Round lastRound = findLastRound();
        return lastRound != null && lastRound.isRunning();
    }

    /**
     * Spustí nové kolo s nastavením odpovídajícím "random".
     * @throws Exception při chybě.
     */
    public void startRoundRandom() throws Exception {
        startRound(false, false);
    }

    /**
     * Spustí nové kolo s nastavením odpovídajícím "similar".
     * @throws Exception při chybě.
     */
    public void startRoundSimilar() throws Exception {
        startRound(true, false);
    }

    /**
     * Spustí nové kolo s nastavením odpovídajícím "same".
     * @throws Exception při chybě.
     */
    public void startRoundSame() throws Exception {
        startRound(true, true);
    }

    /**
     * Provede spuštění nového kola.
     *
     * Přiřadí hráčům role. Parametry kola a personal values hráčů ovlivňuje parametr assignByLastRound a parametr
     * assignByLastPersonalValues.
     *
     * Pokud assignByLastRound je false, nový Round je odvozen z posledního Roundu a nahodile vybraného kvocientu
     * a personal values hráčů jsou odvozeny z parametrů nového Roundu s nahodilou mírnou odchylkou.
     *
     * Pokud assignByLastRound je true, jsou parametry Roundu převzaty z posledního kola. Pokud je navíc
     * assignByLastPersonalValues true, jsou i personal values převzaty z minulého kola; u nově přihlášených hráčů
     * je vybrán nahodile personal values hráče se stejnou rolí.
     *
     * Pokud parametry jsou nastaveny na false a true, je vyhozena IllegalArgumentException.
     *
     * @param assignByLastRound Pokud je true, převezme parametry kola z posledního kola.
     * @param assignByLastPersonalValues Pokud je true, převezme personal values z posledního kola.
     * @throws Exception při chybě.
     */
    private synchronized void startRound(boolean assignByLastRound, boolean assignByLastPersonalValues) throws Exception {
        // Taking last personal values without last round parameters is rejected before anything is
        // read or saved.
        if(!assignByLastRound && assignByLastPersonalValues) {
            throw new IllegalArgumentException("Nepovolená kombinace parametrů.");
        }

        // startRound, endRound and newGame are synchronized on this, so this check and the new
        // round cannot interleave with another start, end or New game.
        if(isRoundRunning()) {
            throw new ActorException("round.is.already.running");       // Kolo již probíhá.
        }

        List<Actor> actorList = actorDao.find();
        assignRoles(actorList);
        // Roles are stored before round attributes are computed. An exception from
        // assignRoundAttributesSame (no previous round) leaves the new roles saved.
        actorDao.saveOrUpdate(actorList);
        // Refreshed here so every actor loaded for this round has a lock object for purchase.
        initActorIdList(actorList);

        Round newRound = new Round();
        if(assignByLastRound) {
            assignRoundAttributesSame(newRound);
        } else {
            assignRoundAttributes(newRound);
        }

        List<PersonalValues> personalValuesList = new ArrayList<>();
        for (Actor actor : actorList) {
            // Only players get personal values. The teacher and other non-player roles are
            // skipped.
            if(!actor.isPlayer()) {
                continue;
            }
            PersonalValues newPersonalValues = new PersonalValues();
            if(assignByLastPersonalValues) {
                assignPersonalValuesAttributesSame(actor, newRound, newPersonalValues);
            } else {
                assignPersonalValuesAttributes(actor, newRound, newPersonalValues);
            }
            personalValuesList.add(newPersonalValues);
        }

        // The new round and all its personal values are passed in one call.
        personalValuesDao.saveOrUpdate(newRound, personalValuesList);
    }

    /**
     * Ukončí běžící kolo - nastaví stav ENDED a čas konce.
     * @throws Exception při chybě nebo pokud kolo neběží.
     */
    public synchronized void endRound() throws Exception {
        if(!isRoundRunning()) {
            throw new ActorException("not.applicable.because.round.isnt.running");        // Není aplikovatelné, protože kolo neběží.
        }

        Round lastRound = findLastRound();
        lastRound.setRoundState(RoundState.ENDED);
        lastRound.setEndTime(DateUtil.getNow());
        roundDao.saveOrUpdate(lastRound);
    }

    /**
     * Provede nastavení nabízené ceny prodávajícího (pokud již není nastavena).
     * Cena musí být větší než supplierSidePrice.
     * @param supplier Prodávající.
     * @param supplierPrice Nabízená cena.
     * @throws Exception při chybě.
     */
    public void  offer(Actor supplier, int supplierPrice) throws Exception {
        Round lastRound = findLastRound();
        if(!lastRound.isRunning()) {
            throw new ActorException("not.applicable.because.round.isnt.running");        // Není aplikovatelné, protože kolo neběží.
        }

        PersonalValues supplierPersonalValues = personalValuesDao.find(supplier, lastRound);

        if(supplierPersonalValues == null) {
            throw new ActorException("cannot.play");       // Nelze hrát.
        }

        if(!supplier.isSupplier() || !supplierPersonalValues.getActor().isSupplier()) {
            throw new ActorException("actor.isnt.supplier");        // Aktér není prodávající.
        }

        if(supplierPrice <= 0) {
            throw new ActorException("supply.price.positive.int");     // Nastavená cena musí být kladné celé číslo.
        }

        // A price above 0 means it is already set. New rounds start it at 0, so a supplier sets it
        // at most once per round.
        if(supplierPersonalValues.getSupplierPrice() > 0) {
            throw new ActorException("supply.price.already.set");     // Nabízená cena již byla nastavena.
        }

        // Example: a supplier side price of 6 accepts only 7 or more.
        if(supplierPrice <= supplierPersonalValues.getSupplierSidePrice()) {
            throw new ActorException("supply.price.gt.supply.side.price");     // Nastavená cena musí být větší než cena akceptovatelná pro prodávajícího.
        }

        supplierPersonalValues.setSupplierPrice(supplierPrice);
        // This monitor is actorIdList itself, not the per-actor Long that purchase locks.
        synchronized (actorIdList) {
            personalValuesDao.saveOrUpdate(supplierPersonalValues);
        }
    }

    /**
     * Provede nákup jablek kupujícím od zvoleného prodávajícího. Kupující může nakoupit nejvýše tolik jablek, kolik
     * prodávajícímu zbývá, a jen pokud na nákup má dostatek peněz. Kupující i prodávající jsou při nákupu
     * synchronizováni.
     *
     * @param purchaser Kupující.
     * @param supplier Prodávající, od něhož nakupujeme.
     * @param countToPurchase Množství, které chci nakoupit.
     * @throws Exception při chybě.
     */
    public void purchase(Actor purchaser, Actor supplier, int countToPurchase) throws Exception {
        Round lastRound = findLastRound();
        if(!lastRound.isRunning()) {
            throw new ActorException("not.applicable.because.round.isnt.running");        // Není aplikovatelné, protože kolo neběží.
        }

        // The lock is the Long object held in actorIdList, not the caller's own Long. Every thread
        // handling the same id therefore shares one monitor, even when the ids come from different
        // entity instances. An id missing from the list makes getIdFromActorIdList throw
        // IllegalStateException.
        synchronized (getIdFromActorIdList(purchaser.getId())) {     // Aby nedošlo k překročení limitu kupujícího při nákupu od více prodejců najednou.

            PersonalValues purchaserPersonalValues = personalValuesDao.find(purchaser, lastRound);
            if(purchaserPersonalValues == null) {
                throw new ActorException("cannot.play");       // Nelze hrát.
            }

            if(!purchaser.isPurchaser() || !purchaserPersonalValues.getActor().isPurchaser()) {
                throw new ActorException("actor.isnt.purchaser");        // Aktér není kupující.
            }

            if(countToPurchase <= 0) {
                throw new ActorException("count.to.purchase.positive.int");     // Chtěné množství nákupu musí být kladné celé číslo.
            }

            // Locks are taken purchaser first, then supplier, so both limits are checked and
            // updated while both monitors are held.
            synchronized (getIdFromActorIdList(supplier.getId())) {     // Aby nedošlo k překročení limitu prodejce při nákupu od více kupujících najednou.
                PersonalValues supplierPersonalValues = personalValuesDao.find(supplier, lastRound);
                if(supplierPersonalValues == null) {
                    throw new ActorException("cannot.play");       // Nelze hrát.
                }

                if(!supplier.isSupplier() || !supplierPersonalValues.getActor().isSupplier()) {
                    throw new ActorException("actor.isnt.supplier");        // Aktér není prodávající.
                }

                // A supplier who has not offered yet still has price 0, which is no offer to buy from.
                if(supplierPersonalValues.getSupplierPrice() <= 0) {
                    throw new ActorException("offer.not.choose");     // Prodávající zatím nenabídl cenu.
                }

                // The purchaser must gain on each apple: a price of 24 is refused for a purchaser
                // side price of 24.
                if(supplierPersonalValues.getSupplierPrice() >= purchaserPersonalValues.getPurchaserSidePrice()) {
                    throw new ActorException("supply.price.lt.purchase.side.price");     // Nastavená cena musí být menší než cena akceptovatelná pro kupujícího.
                }

                // Example: limit 300, spent 250 and price 10. A count of 6 gives 310 > 300 and is
                // refused, while 5 gives exactly 300 and passes.
                if(purchaserPersonalValues.getPurchaserSpent() + countToPurchase * supplierPersonalValues.getSupplierPrice() > purchaserPersonalValues.getPurchaserLimit()) {
                    throw new ActorException("purchaser.doesnt.have.enough.money");     // Kupující nemá dostatečný rozpočet pro tento nákup.
                }

                // Remaining stock is limit minus sold. With limit 20 and 17 sold, at most 3 more
                // can be bought.
                if(countToPurchase > supplierPersonalValues.getSupplierLimit() - supplierPersonalValues.getSupplierSold()) {
                    throw new ActorException("supplier.doesnt.have.enough.apples");     // Prodejce nemá dostatečné množství jablek k prodeji.
                }

                // Both records change only after every check has passed, and they are saved
                // together in one call.
                purchaserPersonalValues.setPurchaserSpent(purchaserPersonalValues.getPurchaserSpent() + countToPurchase * supplierPersonalValues.getSupplierPrice());
                purchaserPersonalValues.setPurchaserPurchased(purchaserPersonalValues.getPurchaserPurchased() + countToPurchase);
                supplierPersonalValues.setSupplierSold(supplierPersonalValues.getSupplierSold() + countToPurchase);
                personalValuesDao.saveOrUpdate(purchaserPersonalValues, supplierPersonalValues);
            }
        }
    }

    /**
     * Vrací příznak, zda právě probíhá mazání dat z důvodu nové hry.
     * @return pravda, pokud se maže.
     */
    public boolean isDataDeletionRunning() {
        return dataDeletionRunning;
    }

    /**
     * Vrací příznak, zda odstranění dat ze startu hry zahrnovalo odstranění i údajů o přihlášených účastnících.
     * @return true, pokud došlo k odstranění účastníků.
     */
    public boolean isUsersDeleted() {
        return usersDeleted;
    }

    /**
     * Vrací datum začátku mazání dat ze startu hry.
     * @return datum
     */
    public Date getDataDeletionDate() {
        return dataDeletionDate;
    }

    /**
     * Provede smazání dat předchozích her (kola a personal values). Pokud se mají změnit role uživatelů, nejsou
     * uživatelé smazáni, ale jsou jim prohozeny role.
     * Pokud kolo probíhá, nelze data mazat - je vyhozena Exception.
     *
     * @param changeRoles true, pokud se mají prohodit role; false, pokud se mají smazat i hráči.
     * @throws Exception při chybě.
     */
    public synchronized void newGame(boolean changeRoles) throws Exception {
        Round lastRound = findLastRound();
        if(lastRound != null && lastRound.isRunning()) {
            throw new ActorException("not.applicable.because.round.is.running");
        }

        if(dataDeletionRunning) {
            throw new ActorException("data.already.deleted");        // Data již byla mazána.
        }

        // The flag is cleared in finally, so a failed deletion still allows another New game.
        // usersDeleted and dataDeletionDate keep their values afterwards.
        dataDeletionRunning = true;
        boolean deleteUsers = !changeRoles;
        try {
            usersDeleted = deleteUsers;
            dataDeletionDate = DateUtil.getNow();
            // Mazání i úprava rolí proběhnou v jediné transakci.
            hibernateWork.runUnitOfWork((Session session) -> {

                // Personal values are deleted before the rounds and actors they refer to.
                personalValuesDao.deleteAll(session);
                roundDao.deleteAll(session);

                if(changeRoles) {
                    // Prohození rolí.
                    List<Actor> actorList = actorDao.find(session);
                    for (Actor actor : actorList) {
                        // Suppliers and purchasers swap. The teacher and any other role stay
                        // unchanged.
                        if(actor.isSupplier()) {
                            actor.setRole(Role.PLAYER_PURCHASER);
                        } else if(actor.isPurchaser()) {
                            actor.setRole(Role.PLAYER_SUPPLIER);
                        }
                    }
                    actorDao.saveOrUpdate(actorList, session);
                } else {
                    // Vymazání hráčů.
                    actorDao.deleteAll(session);
                }
                return UnitOfWorkInt.RETURNED_VALUE_NOT_AVAILABLE;
            });
        } finally {
            dataDeletionRunning = false;
        }
    }

    /**
     * Vrátí vážený průměr cen prodaných jablek v kole round. Pokud žádný prodávající neprodal žádná jablka,
     * pak je výsledek 0.
     * @param round Konkrétní kolo.
     * @return Průměrná cena prodaných jablek v kole. Pokud není nic prodáno je vráceno 0.
     * @throws Exception při chybě.
     */
    public BigDecimal getAveragePrice(Round round) throws Exception {
        int price = 0;
        int count = 0;

        List<PersonalValues> personalValuesList = personalValuesDao.find(round);
        for (PersonalValues personalValues : personalValuesList) {
            if(!personalValues.getActor().isSupplier()) {
                continue;
            }
            price += personalValues.getSupplierSold() * personalValues.getSupplierPrice();
            count += personalValues.getSupplierSold();
        }
        // With no sales both sums are 0, so 0.0 / 0 gives NaN and Math.round(NaN) returns 0, which
        // yields the documented 0.00. Example: 5 apples at 10 and 3 at 12 give price 86 and count
        // 8, so 8600 / 8 = 1075 and the result is 10.75.
        long pr = Math.round((price * 100.0) / count);
        // Scale 2 turns the rounded hundredths back into an amount with two decimals.
        return new BigDecimal(BigInteger.valueOf(pr), 2);
    }

    /**
     * Vrátí zisk hráče z kola daného personal values. Pro prodávajícího je to rozdíl nabízené a akceptovatelné ceny
     * krát prodané množství, pro kupujícího hodnota nakoupených jablek v akceptovatelné ceně minus utracené peníze.
     * @param personalValues Personal values hráče, u kterého chci znát zisk v daném kole.
     * @return Zisk v daném kole.
     * @throws Exception Pokud aktér není hráč.
     */
    public int getProfit(PersonalValues personalValues) throws Exception {
        if(personalValues.getActor().isSupplier()) {
            // Example: price 10, side price 6 and 5 sold give 20.
            return (personalValues.getSupplierPrice() - personalValues.getSupplierSidePrice()) *
                    personalValues.getSupplierSold();
        } else if(personalValues.getActor().isPurchaser()) {
            // Example: side price 24 and 5 bought for 50 in total give 120 - 50 = 70.
            return personalValues.getPurchaserSidePrice() * personalValues.getPurchaserPurchased() -
                    personalValues.getPurchaserSpent();
        } else {
            throw new ActorException("actor.isnt.player");      // Aktér není hráč.
        }
    }

    /**
     * Vrátí součet zisků ze skončených kol až po kolo v parametru (včetně).
     * @param actor Aktér, pro kterého chci zjistit kumulativní zisk.
     * @param toRound Kolo, do kterého (včetně) je vypočten kumulativní zisk.
     * @return Kumulativní zisk, nebo -1, pokud aktér v žádném takovém kole nehrál.
     * @throws Exception Při chybě.
     */
    public int getCumulativeProfit(Actor actor, Round toRound) throws Exception {
        boolean actorAlreadyPlayed = false;
        int cumulativeProfit = 0;
        List<PersonalValues> personalValuesList = personalValuesDao.find(actor);
        for (PersonalValues personalValues : personalValuesList) {
            // A round counts when it has ended and its number is not above toRound's, so toRound
            // itself is included. Example: with ended rounds 0, 1 and 2 and toRound 1, the profits
            // of rounds 0 and 1 are summed.
            if(personalValues.getRound().isEnded() && !(toRound.getRoundNo() < personalValues.getRound().getRoundNo())) {
                cumulativeProfit += getProfit(personalValues);
                actorAlreadyPlayed = true;
            }
        }
        // -1 marks an actor with no counted round.
        return actorAlreadyPlayed ? cumulativeProfit : -1;
    }

    /**
     * Provede přiřazení rolí actorům, kteří ještě roli nemají, podle počtu aktuálních rolí. Pokud je prodávajících
     * více než nakupujících, přiřadí roli nakupující, jinak roli prodávající.
     * @throws Exception pokud po přiřazení není alespoň jeden prodávající a jeden nakupující.
     */
    private void assignRoles(List<Actor> actorList) throws Exception {
        int supplierCount = 0;
        int purchaserCount = 0;
        for (Actor actor : actorList) {
            if(actor.getRole() == Role.PLAYER_SUPPLIER) {
                ++supplierCount;
            } else if(actor.getRole() == Role.PLAYER_PURCHASER) {
                ++purchaserCount;
            }
        }

        // Sorting before filling makes it depend on user names, not on DAO order, which new actors
        // get which role.
        shuffleActorList(actorList);

        // Doplnění rolí na základě počtu rolí. Přidělím roli, kterou má méně uživatelů.
        for (Actor actor : actorList) {
            // Actors with any role, including TEACHER, keep it. Only null roles are filled.
            if(actor.getRole() != null) {  // Je přiřazená.
                continue;
            }

            // Ties go to supplier. Example: with 2 suppliers, 1 purchaser and two new actors, the
            // first becomes a purchaser (2 > 1) and the second a supplier (2 <= 2).
            if(supplierCount <= purchaserCount) {
                actor.setRole(Role.PLAYER_SUPPLIER);
                ++supplierCount;
            } else {
                actor.setRole(Role.PLAYER_PURCHASER);
                ++purchaserCount;
            }
        }

        // The counts include actors that already had a role, so the check covers the whole list.
        if(!(supplierCount >= 1  &&  purchaserCount >= 1)) {
            throw new ActorException("actor.count.too.small");      // Nedostatečný počet hráčů.
        }
    }

    /**
     * Seřadí aktéry podle hashe uživatelského jména, čímž vznikne promíchané, ale stálé pořadí.
     */
    private void shuffleActorList(List<Actor> actorList) {
        actorList.sort(new Comparator<Actor>() {
            @Override
            public int compare(Actor actor1, Actor actor2) {
                return getStringForComparation(actor1).compareTo(getStringForComparation(actor2));
            }

            private String getStringForComparation(Actor actor) {
                // String.hashCode is fixed by the Java specification, so the order is the same on
                // every run. The key is compared as text: "-" sorts before digits, and "12" sorts
                // before "9". The user name after the hash decides between names with equal
                // hashes.
                String result = Integer.toString(actor.getUserName().hashCode());
                result += actor.getUserName();
                return result;
            }
        });
    }

    /**
     * Spočte údaje pro nové kolo na základě aktuálního času, posledního kola a kvocientů změn.
     * Nemění poslední kolo ani nic neukládá.
     * @param newRound Nově vytvořené kolo (stačí new Round()), na kterém se nastaví parametry hry.
     * @throws Exception při chybě.
     */
    private void assignRoundAttributes(Round newRound) throws Exception {
        Round lastRound = findLastRound();

        // The round number equals the number of existing rounds, so numbering starts at 0 and
        // grows by one per round.
        newRound.setRoundNo(roundDao.find().size());
        newRound.setStartTime(DateUtil.getNow());
        newRound.setRoundState(RoundState.RUNNING);

        // The first round uses fixed base values and no quotient.
        if(lastRound == null) {
            newRound.setRoundQuotients(null);
            newRound.setSupplyBaseSidePrice(Constants.FIRST_SUPPLY_BASE_SIDE_PRICE);
            newRound.setPurchaseBaseSidePrice(Constants.FIRST_PURCHASE_BASE_SIDE_PRICE);
            newRound.setSupplyBaseLimit(Constants.FIRST_SUPPLY_BASE_LIMIT);
            newRound.setPurchaseBaseLimit(Constants.FIRST_PURCHASE_BASE_LIMIT);
        } else {
            List<RoundQuotients> roundQuotientsList = roundQuotientsDao.find();
            // Quotients are drawn again until validateRoundValues accepts the result. Each try
            // starts again from lastRound, not from the rejected draw.
            do {
                // Odvození parametrů nového kola v závislosti na nahodilém kvocientu změny ze seznamu kvocientů.
                int index = random.nextInt(roundQuotientsList.size());
                RoundQuotients selectedRoundQuotients = roundQuotientsList.get(index);
                newRound.setRoundQuotients(selectedRoundQuotients);
                newRound.setSupplyBaseSidePrice(multipleByQuotient(lastRound.getSupplyBaseSidePrice(), selectedRoundQuotients.getSupplyBaseSidePriceQuotient()));
                newRound.setPurchaseBaseSidePrice(multipleByQuotient(lastRound.getPurchaseBaseSidePrice(), selectedRoundQuotients.getPurchaseBaseSidePriceQuotient()));
                newRound.setSupplyBaseLimit(multipleByQuotient(lastRound.getSupplyBaseLimit(), selectedRoundQuotients.getSupplyBaseLimitQuotient()));
                newRound.setPurchaseBaseLimit(multipleByQuotient(lastRound.getPurchaseBaseLimit(), selectedRoundQuotients.getPurchaseBaseLimitQuotient()));
            } while (!validateRoundValues(newRound));
        }
    }

    /**
     * Provede validaci, zda údaje v novém kole umožní, aby tato hra měla smysl.
     * @param newRound Nově vytvořené kolo se spočtenými statistickými údaji pro hráče.
     * @return false, pokud údaje nemohou zajistit správnou hru aktérů.
     */
    boolean validateRoundValues(Round newRound) {
        // The starting values pass: 6 < 24, all are at least 3, floor(300 / 6) = 50 > 20, and 300
        // < 20 * 24 = 480. The last test means the purchaser's budget is smaller than the
        // supplier's whole stock valued at the purchaser side price.
        return newRound.getSupplyBaseSidePrice() < newRound.getPurchaseBaseSidePrice() &&
                newRound.getSupplyBaseSidePrice() >= Constants.BASE_MINIMUM &&
                newRound.getPurchaseBaseSidePrice() >= Constants.BASE_MINIMUM &&
                newRound.getSupplyBaseLimit() >= Constants.BASE_MINIMUM &&
                newRound.getPurchaseBaseLimit() >= Constants.BASE_MINIMUM &&
                Math.floor((double) newRound.getPurchaseBaseLimit() / newRound.getSupplyBaseSidePrice() ) > newRound.getSupplyBaseLimit() &&    // Za limit kupujícího lze v akceptovatelné ceně prodávajícího koupit více jablek, než má prodávající
                newRound.getPurchaseBaseLimit() < newRound.getSupplyBaseLimit() * newRound.getPurchaseBaseSidePrice();
    }

    /**
     * Spočte údaje pro nové kolo na základě aktuálního času a parametrů posledního kola, které převezme beze změny.
     *
     * @param newRound Nově vytvořené kolo (stačí new Round()), na kterém se nastaví parametry hry.
     * @throws Exception při chybě nebo pokud žádné předchozí kolo neexistuje.
     */
        private void assignRoundAttributesSame(Round newRound) throws Exception {
        Round lastRound = findLastRound();
            if(lastRound == null) {
                throw new ActorException("just.after.one.ended.round");     // Přiřazení stejných parametrů není možné, protože žádné kolo zatím neproběhlo.
            }

        newRound.setRoundNo(roundDao.find().size());
        newRound.setStartTime(DateUtil.getNow());
        newRound.setRoundState(RoundState.RUNNING);
        // No quotient is stored because the values are copied unchanged.
        newRound.setRoundQuotients(null);
        newRound.setSupplyBaseSidePrice(lastRound.getSupplyBaseSidePrice());
        newRound.setPurchaseBaseSidePrice(lastRound.getPurchaseBaseSidePrice());
        newRound.setSupplyBaseLimit(lastRound.getSupplyBaseLimit());
        newRound.setPurchaseBaseLimit(lastRound.getPurchaseBaseLimit());
    }

    /**
     * Vynásobí základní hodnotu kvocientem a zaokrouhlí. Pokud kvocient není kladný, vrátí základní hodnotu beze změny.
     * @param baseValue Počáteční hodnota.
     * @param quotient Kvocient.
     * @return Koncová hodnota pro nastavení nového kola.
     */
    private int multipleByQuotient(int baseValue, double quotient) {
        // Adding 0.5 before floor rounds halves up: 6 * 0.85 = 5.1 gives 5, 20 * 1.15 gives 23,
        // and 300 * 0.85 gives 255. A quotient of zero or less leaves the value unchanged.
        return quotient > 0 ? (int) Math.floor(baseValue * quotient + 0.5) : baseValue;
    }

    /**
     * Spočte údaje pro nový hráčský personal values na základě základní úrovně parametrů hry.
     * @param actor Aktér, pro kterého jsou dopočteny hodnoty.
     * @param newRound Nové kolo.
     * @param personalValues Prázdný personal values aktéra (stačí new PersonalValues()).
     */
    private void assignPersonalValuesAttributes(Actor actor, Round newRound, PersonalValues personalValues) {
        personalValues.setActor(actor);
        personalValues.setRound(newRound);

        if (actor.isSupplier()) {
            // Every base value accepted by validateRoundValues is at least 3, and the starting
            // values are larger, so these draws are at least 1.
            personalValues.setSupplierSidePrice(nextGaussian(newRound.getSupplyBaseSidePrice()));
            personalValues.setSupplierLimit(nextGaussian(newRound.getSupplyBaseLimit()));
            personalValues.setSupplierSold(0);
            personalValues.setSupplierPrice(0);
            personalValues.setSupplierPriceOrder(0);
            personalValues.setSupplierSold(0);
        } else if (actor.isPurchaser()) {
            personalValues.setPurchaserSidePrice(nextGaussian(newRound.getPurchaseBaseSidePrice()));
            personalValues.setPurchaserLimit(nextGaussian(newRound.getPurchaseBaseLimit()));
            personalValues.setPurchaserSpent(0);
        } else {
            throw new IllegalArgumentException("Nepovolená role " + actor.getRole() + ".");
        }
    }

    /**
     * Spočte údaje pro nový hráčský personal values na základě údajů předcházejícího personal values.
     * Pokud aktér v minulém kole nehrál, použije nahodile vybraný personal values hráče se stejnou rolí.
     * @param actor Actor, pro kterého je personal values spočítáváno.
     * @param newRound Nové kolo.
     * @param personalValues Personal values pro nové kolo.
     * @throws Exception při chybě.
     */
    private void assignPersonalValuesAttributesSame(Actor actor, Round newRound, PersonalValues personalValues) throws Exception {
        Round lastRound = findLastRound();
        PersonalValues lastPersonalValues = findPersonalValues(actor, lastRound);
        if(lastPersonalValues == null) {
            List<PersonalValues> lastPersonalValuesList = findPersonalValues(lastRound);
            // Only records of players with the same role as actor are kept as templates.
            lastPersonalValuesList.removeIf(otherPersonalValues -> !otherPersonalValues.getActor().getRole().equals(actor.getRole()));
            // Random.nextInt throws IllegalArgumentException for bound 0. This fails when no
            // player with this role has values in the last round.
            int index = random.nextInt(lastPersonalValuesList.size());
            lastPersonalValues = lastPersonalValuesList.get(index);
        }

        personalValues.setActor(actor);
        personalValues.setRound(newRound);

        if (actor.isSupplier()) {
            personalValues.setSupplierSidePrice(lastPersonalValues.getSupplierSidePrice());
            personalValues.setSupplierLimit(lastPersonalValues.getSupplierLimit());
            personalValues.setSupplierSold(0);
            personalValues.setSupplierPrice(0);
            personalValues.setSupplierPriceOrder(0);
            personalValues.setSupplierSold(0);
        } else if (actor.isPurchaser()) {
            personalValues.setPurchaserSidePrice(lastPersonalValues.getPurchaserSidePrice());
            personalValues.setPurchaserLimit(lastPersonalValues.getPurchaserLimit());
            personalValues.setPurchaserSpent(0);
        } else {
            throw new IllegalArgumentException("Nepovolená role " + actor.getRole() + ".");
        }
    }

    /**
     * Vrátí pseudonáhodné celé číslo kolem hodnoty mean: normální náhodná hodnota omezená na interval -1...1,
     * vynásobená dvěma, přičtená k mean a zaokrouhlená.
     * @param mean mean
     * @return Celé číslo v rozsahu mean-2...mean+2.
     */
    int nextGaussian(double mean) {
        double x;
        do {
            // Draws outside -1..1 are rejected and redrawn, so the result never leaves mean ± 2.
            // About two thirds of standard normal draws are accepted.
            x = random.nextGaussian();
        } while (x > Constants.NEXT_GAUSSIAN_OMITTED_LIMIT || x < -Constants.NEXT_GAUSSIAN_OMITTED_LIMIT);
        x *= Constants.NEXT_GAUSSIAN_DEVIATION;
        x += mean;
        // Example: mean 6 and draw 0.3 give 6.6, rounded to 7. Draw -1 gives 4.
        x = Math.floor(x + 0.5);
        return (int) x;
    }

    /**
     * Registruje Actora.
     * @param actor Registrovaný aktér.
     * @throws Exception při chybě.
     */
    public void register(Actor actor) throws Exception {
        // The first actor ever registered becomes TEACHER. Later actors keep the role they arrive
        // with.
        if(findActorCount() == 0) {
            // První přihlášený je nastaven jako "Učitel".
            actor.setRole(Role.TEACHER);
        }
        actorDao.saveOrUpdate(actor);
    }


    /**
     * Vrátí datum startu aplikace.
     * @return Datum startu aplikace.
     * @throws Exception při chybě.
     */
    public Date findStartApplicationDate() throws Exception {
        return systemParameterDao.find("startApplicationDate").getDateValue();
    }

    /**
     * Vrátí počet přihlášených aktérů.
     * @return Počet přihlášených.
     * @throws Exception při chybě.
     */
    public int findActorCount() throws Exception {
        return actorDao.find().size();
    }

    /**
     * Vrátí seznam personal values aktérů hrajících round.
     * @param round Kolo, které je filtrem personal values.
     * @return Hodnoty personal values pro dané kolo.
     * @throws Exception při chybě.
     */
    public List<PersonalValues> findPersonalValues(Round round) throws Exception {
        return personalValuesDao.find(round);
    }

    /**
     * Vrátí personal values pro daného aktéra v daném kole. Pokud neexistuje, pak vrací null.
     * @param actor Aktér, jehož personal values chci získat.
     * @param round Kolo, ve kterém má být personal values získán.
     * @return Personal values aktéra.
     * @throws Exception při chybě.
     */
    public PersonalValues findPersonalValues(Actor actor, Round round) throws Exception {
        return personalValuesDao.find(actor, round);
    }

    /**
     * Vrátí personal values s daným id.
     * @param id Id personal values.
     * @return Personal values aktéra.
     * @throws Exception při chybě.
     */
    public PersonalValues findPersonalValues(Long id) throws Exception {
        return personalValuesDao.find(id);
    }

    /**
     * Vrátí počet rozehraných kol.
     * @return Počet kol.
     * @throws Exception při chybě.
     */
    public int findRoundCount() throws Exception {
        return roundDao.find().size();
    }

    /**
     * Vrátí kolo daného Id.
     * @param roundId Id kola.
     * @return Kolo.
     * @throws Exception při chybě.
     */
    public Round findRound(Long roundId) throws Exception {
        return roundDao.find(roundId);
    }

    /**
     * Vrátí seznam kol sestupně seřazených od posledního po kolo číslo nula.
     * @return Seznam kol.
     * @throws Exception při chybě.
     */
    public List<Round> findRoundDesc() throws Exception {
        return roundDao.findDesc();
    }

    /**
     * Vrátí nejnovější kolo.
     * @return Nejnovější kolo nebo null, pokud žádné kolo neexistuje.
     * @throws Exception při chybě.
     */
    public Round findLastRound() throws Exception {
        List<Round> roundList = roundDao.find();
        // The newest round is taken to be the last element of the list from roundDao.find().
        return roundList.size() > 0 ? roundList.get(roundList.size() -1) : null;
    }

    /**
     * Vrátí nejnovější skončené kolo.
     * @return Nejnovější skončené kolo nebo null, pokud žádné skončené kolo neexistuje.
     * @throws Exception při chybě.
     */
    public Round findLastEndedRound() throws Exception {
        List<Round> roundList = roundDao.find();
        Round result = null;
        // Searches from the newest end and stops at the first ended round.
        for(int index = roundList.size() -1; index >= 0; --index) {
            if(roundList.get(index).isEnded()) {
                result = roundList.get(index);
                break;
            }
        }
        return result;
    }

    /**
     * Vrátí aktéra zadaného user name.
     * @param userName User name, které je filtrem.
     * @return Aktér s daným user name nebo null, pokud není nalezen.
     * @throws Exception při chybě.
     */
    public Actor findActor(String userName) throws Exception {
        return actorDao.find(userName);
    }

    /**
     * Vrátí aktéra zadaného id.
     * @param id id aktéra, které je filtr.
     * @return Aktér s daným id nebo null, pokud není nalezen.
     * @throws Exception při chybě.
     */
    public Actor findActor(Long id) throws Exception {
        return actorDao.find(id);
    }

    /**
     * Vrátí seznam všech přihlášených uživatelů.
     * @return Seznam všech přihlášených uživatelů.
     * @throws Exception při chybě.
     */
    public List<Actor> findActor() throws Exception {
        return actorDao.find();
    }
}
