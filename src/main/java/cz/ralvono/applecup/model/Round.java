/*
 * Describes one game round: its number, base side prices and limits, start and end times, state,
 * and an optional RoundQuotients that supplies the situation texts. Equality and hashing use only
 * the round number. Two Round objects with the same roundNo are therefore interchangeable in sets,
 * maps and PersonalValues comparisons, whatever their id, times or state.
 */
package cz.ralvono.applecup.model;

import java.util.Date;

/**
 * Class representing the round
 */
public class Round {

    private Long id;

    private int roundNo;

    private RoundQuotients roundQuotients;

    private int supplyBaseSidePrice;
    private int purchaseBaseSidePrice;

    private int supplyBaseLimit;
    private int purchaseBaseLimit;

    private Date startTime;
    private Date endTime;
    private RoundState roundState;

    public Long getId() {
        return this.id;
    }

    /**
     * Nothing in the class calls this private setter, so the id can only be assigned through
     * reflection, for example by Hibernate.
     */
    @SuppressWarnings("unused")
    private void setId(Long id) {
        this.id = id;
    }

    /**
     * Sequential number of the round.
     */
    public int getRoundNo() {
        return this.roundNo;
    }

    public void setRoundNo(int roundNo) {
        this.roundNo = roundNo;
    }

    public RoundQuotients getRoundQuotients() {
        return roundQuotients;
    }

    public void setRoundQuotients(RoundQuotients roundQuotients) {
        this.roundQuotients = roundQuotients;
    }

    public int getSupplyBaseSidePrice() {
        return this.supplyBaseSidePrice;
    }

    public void setSupplyBaseSidePrice(int supplyBaseSidePrice) {
        this.supplyBaseSidePrice = supplyBaseSidePrice;
    }

    public int getPurchaseBaseSidePrice() {
        return this.purchaseBaseSidePrice;
    }

    public void setPurchaseBaseSidePrice(int purchaseBaseSidePrice) {
        this.purchaseBaseSidePrice = purchaseBaseSidePrice;
    }

    public int getSupplyBaseLimit() {
        return this.supplyBaseLimit;
    }

    public void setSupplyBaseLimit(int supplyBaseLimit) {
        this.supplyBaseLimit = supplyBaseLimit;
    }

    public int getPurchaseBaseLimit() {
        return this.purchaseBaseLimit;
    }

    public void setPurchaseBaseLimit(int purchaseBaseLimit) {
        this.purchaseBaseLimit = purchaseBaseLimit;
    }

    public Date getStartTime() {
        return this.startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return this.endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public RoundState getRoundState() {
        return this.roundState;
    }

    public void setRoundState(RoundState roundState) {
        this.roundState = roundState;
    }

    /**
     * Delegates to the linked quotients and returns null when no quotients are linked, instead of
     * throwing.
     */
    public String getSupplySituation() {
        return ((getRoundQuotients() == null) ? null : getRoundQuotients().getSupplySituation());
    }

    public String getPurchaseSituation() {
        return ((getRoundQuotients() == null) ? null : getRoundQuotients().getPurchaseSituation());
    }

    /**
     * A null state counts as neither running nor ended.
     */
    public boolean isRunning() {
        return (RoundState.RUNNING == roundState);
    }

    public boolean isEnded() {
        return (RoundState.ENDED == this.roundState);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && obj instanceof Round) {
            Round comparedRound = (Round) obj;
            // Only roundNo is compared; id, quotients, prices, times and state are ignored.
            return (this.roundNo == comparedRound.roundNo);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals, so rounds with equal numbers hash alike. Round 3 hashes to 3.
        return this.roundNo;
    }
}
