/*
 * Checks the pages for ended rounds: the list with weighted average prices, one round's detail
 * with shared ranks, and one player's detail as the teacher sees it. Rounds, offers and purchases
 * are set up directly on the Market bean, and only then does a user log in to view them. Roles are
 * handed out at random, so actors are picked with player(role, index), and expected profits are
 * worked out from the stored PersonalValues rather than from fixed numbers.
 */
package cz.ralvono.applecup.action;

import cz.ralvono.applecup.model.Actor;
import cz.ralvono.applecup.model.PersonalValues;
import cz.ralvono.applecup.model.Role;
import cz.ralvono.applecup.model.Round;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PastPagesTest extends ActionTestCase {

    @Test
    public void pastListShowsEndedRoundsNewestFirstWithWeightedAveragePrice() throws Exception {
        registerTeacherAndPlayers("anna", "bob", "cyril");
        market.startRoundRandom();
        Actor purchaser = player(Role.PLAYER_PURCHASER, 0);
        market.offer(player(Role.PLAYER_SUPPLIER, 0), 10);
        market.offer(player(Role.PLAYER_SUPPLIER, 1), 12);
        // The first round sells 5 apples at 10 and 3 at 12, so the weighted average is (50 + 36) /
        // 8 = 10.75.
        market.purchase(purchaser, player(Role.PLAYER_SUPPLIER, 0), 5);
        market.purchase(purchaser, player(Role.PLAYER_SUPPLIER, 1), 3);
        market.endRound();
        market.startRoundSimilar();
        market.endRound();
        // The third round is still running, so only two rounds are listed; the newest comes first
        // and has round number 1, and its lack of trades averages to 0.00.
        market.startRoundSimilar();

        login("anna");
        assertEquals("/WEB-INF/jsp/past.jsp", go("/past.action"));
        PastAction page = (PastAction) action;
        List<Round> rounds = page.getEndedRoundList();
        assertEquals(2, rounds.size());
        assertEquals(1, rounds.get(0).getRoundNo());
        assertEquals(new BigDecimal("0.00"), page.getAveragePrice(rounds.get(0)));
        assertEquals(new BigDecimal("10.75"), page.getAveragePrice(rounds.get(1)));
    }

    @Test
    public void roundDetailRanksPlayersWithSharedRanksAndShowsOwnResults() throws Exception {
        registerTeacherAndPlayers("anna", "bob", "cyril", "dave");
        login("anna");
        assertEquals("/WEB-INF/jsp/pastDetail.jsp", go("/pastDetail.action"));
        // Before any round has ended, the detail page opens with a null round.
        assertNull(((PastDetailAction) action).getRound());

        market.startRoundRandom();
        Actor seller = player(Role.PLAYER_SUPPLIER, 0);
        Actor buyer = player(Role.PLAYER_PURCHASER, 0);
        market.offer(seller, 10);
        market.purchase(buyer, seller, 5);
        market.endRound();
        Round first = market.findLastRound();
        // The buyer's profit is the purchaser side price times 5, less the 50 spent on 5 apples at
        // 10; a side price of 15, for example, gives 75 - 50 = 25.
        int buyerProfit = valuesOf(buyer).getPurchaserSidePrice() * 5 - 50;
        market.startRoundSame();
        market.endRound();

        login(buyer.getUserName());
        go("/pastDetail.action");
        // Without a roundId, the detail page shows the last ended round, which here is the second
        // round, with no trades.
        assertTrue(((PastDetailAction) action).isLastEnded());
        go("/pastDetail.action", "roundId", first.getId().toString());
        PastDetailAction page = (PastDetailAction) action;
        assertFalse(page.isLastEnded());
        Map<PersonalValues, Object[]> chart = page.getChart();
        // Each chart value holds the profit at index 0 and the rank text at index 1, in rank
        // order; the two players without trades share "3.-4.".
        List<String> ranks = chart.values().stream().map(value -> (String) value[1]).collect(Collectors.toList());
        assertEquals(Arrays.asList("1.", "2.", "3.-4.", "3.-4."), ranks);
        assertEquals(buyer, chart.keySet().iterator().next().getActor());
        assertEquals(buyerProfit, chart.values().iterator().next()[0]);
        // The second round had no trades, so the buyer's cumulative profit equals the first
        // round's profit.
        assertEquals(buyerProfit, page.getCumulativeChart().get(buyer)[0]);

        assertTrue(page.isShowPersonalValues());
        assertEquals(buyerProfit, page.getProfit());
        assertEquals(buyerProfit, page.getCumulativeProfit());
        assertEquals("1.", page.getOrderByProfit());
        assertEquals("1.", page.getOrderByCumulativeProfit());
    }

    @Test
    public void personalDetailShowsOnePlayersProfitRanksAndRound() throws Exception {
        registerTeacherAndPlayers("anna", "bob");
        Actor seller = null;
        // The first pass starts a random round and picks the seller; the second keeps roles with
        // startRoundSame, so the same seller sells 5 apples and then 2.
        for (int count : new int[] {5, 2}) {
            if (seller == null) {
                market.startRoundRandom();
                seller = player(Role.PLAYER_SUPPLIER, 0);
            } else {
                market.startRoundSame();
            }
            market.offer(seller, 10);
            market.purchase(player(Role.PLAYER_PURCHASER, 0), seller, count);
            market.endRound();
        }
        PersonalValues values = valuesOf(seller);
        // The margin is the offer of 10 less the supplier side price, and the test expects it in
        // both rounds: a side price of 6, for example, gives a round profit of 8 and a cumulative
        // profit of 28.
        int sellerMargin = 10 - values.getSupplierSidePrice();

        login("teacher");
        assertEquals("/WEB-INF/jsp/pastPersonalDetail.jsp",
                go("/pastPersonalDetail.action", "personalValuesId", values.getId().toString()));
        PastPersonalDetailAction page = (PastPersonalDetailAction) action;
        assertEquals(seller, page.getPersonalValues().getActor());
        assertEquals(market.findLastRound().getId(), page.getRoundId());
        assertEquals(sellerMargin * 2, page.getProfit());
        assertEquals(sellerMargin * 7, page.getCumulativeProfit());
        // With only two players, the seller ranks second both for the round and cumulatively.
        assertEquals("2.", page.getOrderByProfit());
        assertEquals("2.", page.getOrderByCumulativeProfit());
    }
}
