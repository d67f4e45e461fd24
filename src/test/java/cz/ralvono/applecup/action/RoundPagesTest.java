/*
 * Checks the teacher's and the player's round pages: starting and ending rounds, the checks that
 * refuse them, application expiry, the random, similar and same ways to start, new games, and
 * supplier offers and purchases with their field errors. Most tests send teacher requests; others
 * set up state on the Market bean and then log a player in. After a refusal, the request stays on
 * its page with an action error or field error keyed by a message name.
 */
package cz.ralvono.applecup.action;

import cz.ralvono.applecup.dao.SystemParameterDao;
import cz.ralvono.applecup.model.Actor;
import cz.ralvono.applecup.model.PersonalValues;
import cz.ralvono.applecup.model.Role;
import cz.ralvono.applecup.model.Round;
import cz.ralvono.applecup.model.SystemParameter;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RoundPagesTest extends ActionTestCase {

    private static final String TROUND = "/WEB-INF/jsp/tround.jsp";
    private static final String PROUND = "/WEB-INF/jsp/pround.jsp";

    /**
     * The DAO moves the stored start date back to make the application look old.
     */
    @Autowired
    private SystemParameterDao systemParameterDao;

    private void assertActionError(String page, String key) {
        // Reads the forward of the last response, so it works after a go call whose result was not
        // kept.
        assertEquals(page, response.getForwardedUrl());
        assertTrue(action.getActionErrors().contains(text(key)));
    }

    @Test
    public void teacherPageShowsTheRunningRoundAndPlayersByRoleAndName() throws Exception {
        // The names are registered out of alphabetical order so that the sort by name shows: anna
        // comes first and cyril last.
        registerTeacherAndPlayers("cyril", "anna", "bob");
        assertEquals(TROUND, go("/startRoundRandom.action"));
        TRoundAction page = (TRoundAction) action;
        assertEquals(1, page.getRoundCount());
        assertNotNull(page.getRoundTimeStr());

        List<PersonalValues> suppliers = page.getSupplierPersonalValuesList();
        List<PersonalValues> purchasers = page.getPurchaserPersonalValuesList();
        // Roles are random, so only the total and each list's role are checked.
        assertEquals(3, suppliers.size() + purchasers.size());
        assertTrue(suppliers.stream().allMatch(pv -> pv.getActor().isSupplier()));
        assertTrue(purchasers.stream().allMatch(pv -> pv.getActor().isPurchaser()));
        List<PersonalValues> all = page.getPersonalValuesList();
        assertEquals("anna", all.get(0).getActor().getUserName());
        assertEquals("cyril", all.get(2).getActor().getUserName());
        market.endRound();
        // After endRound, the same page object returns a null time, so the value follows the
        // market rather than being fixed when the page was built.
        assertNull(page.getRoundTimeStr());
    }

    @Test
    public void startAndEndAreRefusedWhereMarketRefuses() throws Exception {
        registerTeacherAndPlayers("anna");
        go("/startRoundRandom.action");
        // One player is too few to start a round.
        assertActionError(TROUND, "actor.count.too.small");

        // Bob is registered straight on the market; the teacher's session goes on.
        register("bob");
        // Similar and same starts need an ended round directly before them, and none exists yet.
        go("/startRoundSimilar.action");
        assertActionError(TROUND, "just.after.one.ended.round");
        go("/startRoundSame.action");
        assertActionError(TROUND, "just.after.one.ended.round");
        go("/endRound.action");
        assertActionError(TROUND, "not.applicable.because.round.isnt.running");

        go("/startRoundRandom.action");
        assertTrue(action.getActionErrors().isEmpty());
        go("/startRoundRandom.action");
        // A second start is refused while a round runs, and so is a new game.
        assertActionError(TROUND, "round.is.already.running");
        go("/newGame.action");
        assertActionError(TROUND, "not.applicable.because.round.is.running");
        go("/endRound.action");
        assertTrue(market.findLastRound().isEnded());
    }

    @Test
    public void startIsRefusedOnceTheApplicationExpired() throws Exception {
        registerTeacherAndPlayers("anna", "bob");
        SystemParameter start = systemParameterDao.find("startApplicationDate");
        Date startDate = start.getDateValue();
        try {
            // 170 days ago lies within the 180-day life, so the teacher page warns but the
            // application has not expired yet.
            start.setDateValue(DateUtils.addDays(new Date(), -170));
            systemParameterDao.saveOrUpdate(start);
            go("/tRound.action");
            assertTrue(action.isApplicationExpiredWarning());
            assertFalse(action.isApplicationExpired());

            // At 181 days, starting is refused and no round is created.
            start.setDateValue(DateUtils.addDays(new Date(), -181));
            systemParameterDao.saveOrUpdate(start);
            go("/startRoundRandom.action");
            assertActionError(TROUND, "application.expired");
            assertNull(market.findLastRound());
        } finally {
            // The stored parameter outlives the test, so the finally block puts back the original
            // date even when an assertion fails.
            start.setDateValue(startDate);
            systemParameterDao.saveOrUpdate(start);
        }
    }

    @Test
    public void similarKeepsBaseValuesAndSameKeepsPlayersValues() throws Exception {
        registerTeacherAndPlayers("anna", "bob");
        go("/startRoundRandom.action");
        go("/endRound.action");
        Round first = market.findLastRound();

        go("/startRoundSimilar.action");
        Round similar = market.findLastRound();
        // A similar round counts from 1 again and keeps the first round's base side price and base
        // limit.
        assertEquals(1, similar.getRoundNo());
        assertEquals(first.getSupplyBaseSidePrice(), similar.getSupplyBaseSidePrice());
        assertEquals(first.getPurchaseBaseLimit(), similar.getPurchaseBaseLimit());
        go("/endRound.action");

        go("/startRoundSame.action");
        // A same round continues the count from the round before it, giving 2.
        assertEquals(2, market.findLastRound().getRoundNo());
        PersonalValues annaSame = valuesOf(market.findActor("anna"));
        PersonalValues annaSimilar = market.findPersonalValues(market.findActor("anna"), similar);
        // Comparing the sums of the supplier and purchaser fields lets the check pass without
        // knowing which role anna was given.
        assertEquals(annaSimilar.getSupplierSidePrice() + annaSimilar.getPurchaserSidePrice(),
                annaSame.getSupplierSidePrice() + annaSame.getPurchaserSidePrice());
        assertEquals(annaSimilar.getSupplierLimit() + annaSimilar.getPurchaserLimit(),
                annaSame.getSupplierLimit() + annaSame.getPurchaserLimit());
    }

    @Test
    public void newGameWithRoleChangeSwapsRolesAndSendsEveryoneToLogInAgain() throws Exception {
        registerTeacherAndPlayers("anna", "bob");
        go("/startRoundRandom.action");
        go("/endRound.action");
        boolean annaWasSupplier = market.findActor("anna").isSupplier();

        // Changing roles deletes the rounds, swaps each player's role and ends every login,
        // including the teacher's, so the teacher page below redirects.
        assertEquals("/welcome.action", go("/newGameChangeRoles.action"));
        go("/welcome.action");
        assertTrue(action.getActionErrors().contains(text("data.were.deleted.login.again")));
        assertEquals(0, market.findRoundCount());
        assertEquals(annaWasSupplier, market.findActor("anna").isPurchaser());
        assertEquals("/welcome.action", go("/tRound.action"));

        login("teacher");
        // A plain new game deletes the actors too, so the message asks to register again and the
        // actor count drops to 0.
        assertEquals("/welcome.action", go("/newGame.action"));
        go("/welcome.action");
        assertTrue(action.getActionErrors().contains(text("data.were.deleted.register.again")));
        assertEquals(0, market.findActorCount());
    }

    @Test
    public void playerPageShowsNoticeUntilTheRoundAndThenOwnValues() throws Exception {
        registerTeacherAndPlayers("anna", "bob");
        login("anna");
        assertEquals(PROUND, go("/pRound.action"));
        // Logged in before any round, the player sees no last round and no round time.
        assertNull(action.getLastRound());
        assertNull(action.getRoundTimeStr());

        market.startRoundRandom();
        go("/pRound.action");
        PRoundAction page = (PRoundAction) action;
        assertTrue(page.getActor().isPlayer());
        assertEquals(page.getActor(), page.getPersonalValues().getActor());
        assertNotNull(page.getRoundTimeStr());
    }

    @Test
    public void supplierOffersOnceAbovePrice() throws Exception {
        registerTeacherAndPlayers("anna", "bob", "cyril");
        market.startRoundRandom();
        Actor supplier = player(Role.PLAYER_SUPPLIER, 0);
        login(supplier.getUserName());
        int sidePrice = valuesOf(supplier).getSupplierSidePrice();

        // An empty price and a price equal to the side price are refused, since the offer must be
        // higher than the side price.
        assertEquals(PROUND, go("/offer.action", "supplierPrice", ""));
        assertEquals(text("supply.price.positive.int"), action.getFieldErrors().get("supplierPrice").get(0));
        go("/offer.action", "supplierPrice", Integer.toString(sidePrice));
        assertEquals(text("supply.price.gt.supply.side.price"), action.getFieldErrors().get("supplierPrice").get(0));
        go("/offer.action", "supplierPrice", "10");
        assertTrue(action.getFieldErrors().isEmpty());
        // A supplier offers only once; the second offer is refused and the stored price stays at
        // 10.
        go("/offer.action", "supplierPrice", "11");
        assertEquals(text("supply.price.already.set"), action.getFieldErrors().get("supplierPrice").get(0));
        assertEquals(10, valuesOf(supplier).getSupplierPrice());
    }

    @Test
    public void purchaserBuysFromAnOfferWithinMoneyStockAndPrice() throws Exception {
        registerTeacherAndPlayers("anna", "bob", "cyril");
        market.startRoundRandom();
        Actor cheap = player(Role.PLAYER_SUPPLIER, 0);
        Actor purchaser = player(Role.PLAYER_PURCHASER, 0);
        login(purchaser.getUserName());
        go("/purchase.action", "personalValuesId", valuesOf(cheap).getId().toString(), "countToPurchase", "1");
        // Before that supplier has offered, a purchase from it is refused with offer.not.choose on
        // the count field.
        assertEquals(text("offer.not.choose"), action.getFieldErrors().get("countToPurchase").get(0));
        market.offer(cheap, 10);
        market.offer(player(Role.PLAYER_SUPPLIER, 1), 30);
        // Logging in again loads the player page, whose offer list puts the cheaper offer at index
        // 0.
        login(purchaser.getUserName());
        go("/pRound.action");
        List<PersonalValues> offers = ((PRoundAction) action).getOfferList();
        String cheapOffer = offers.get(0).getId().toString();
        String dearOffer = offers.get(1).getId().toString();

        assertEquals(PROUND, go("/purchase.action", "countToPurchase", "1"));
        // Without a chosen offer, the error goes on the personalValuesId field.
        assertEquals(text("offer.not.choose"), action.getFieldErrors().get("personalValuesId").get(0));
        go("/purchase.action", "personalValuesId", cheapOffer, "countToPurchase", "");
        assertEquals(text("count.to.purchase.positive.int"), action.getFieldErrors().get("countToPurchase").get(0));
        go("/purchase.action", "personalValuesId", cheapOffer, "countToPurchase", "31");
        // The count 31 is too much for the purchaser's money, and 23 is more than the supplier's
        // stock.
        assertEquals(text("purchaser.doesnt.have.enough.money"), action.getFieldErrors().get("countToPurchase").get(0));
        go("/purchase.action", "personalValuesId", cheapOffer, "countToPurchase", "23");
        assertEquals(text("supplier.doesnt.have.enough.apples"), action.getFieldErrors().get("countToPurchase").get(0));
        go("/purchase.action", "personalValuesId", dearOffer, "countToPurchase", "1");
        // The offer at 30 is refused because it is higher than the purchaser side price allows.
        assertEquals(text("supply.price.lt.purchase.side.price"), action.getFieldErrors().get("countToPurchase").get(0));

        go("/purchase.action", "personalValuesId", cheapOffer, "countToPurchase", "5");
        assertTrue(action.getFieldErrors().isEmpty());
        // Buying 5 at 10 costs 50, and after the purchase succeeds the entered count is cleared.
        assertNull(((PRoundAction) action).getCountToPurchase());
        assertEquals(50, valuesOf(purchaser).getPurchaserSpent());
        assertEquals(5, valuesOf(purchaser).getPurchaserPurchased());
        assertEquals(5, valuesOf(cheap).getSupplierSold());
    }
}
