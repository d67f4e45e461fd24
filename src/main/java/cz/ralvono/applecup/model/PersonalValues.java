/*
 * Holds one actor's figures for one round: the side prices and limits assigned to them, plus the
 * price, order, sales and spending that come out of play. Equality and hashing use the actor and
 * round pair, not the id. isPlayed uses the actor's role to decide which figure shows the round
 * was played.
 */
package cz.ralvono.applecup.model;

/**
 * Stores personal information about actor`s (player) some actions in the round.
 */
public class PersonalValues {

    /**
     * This is the database identifier and takes no part in equality.
     */
    private Long id;

    /**
     * Actor and round must be set before equals, hashCode or isPlayed is called, since these
     * dereference them without null checks.
     */
    private Actor actor;
    private Round round;

    private int supplierSidePrice;
    private int purchaserSidePrice;
    private int supplierLimit;
    private int purchaserLimit;

    /**
     * These int fields start at zero until set, and isPlayed treats zero as not played.
     */
    private int supplierPrice;
    private int supplierPriceOrder;
    private int supplierSold;
    private int purchaserSpent;
    private int purchaserPurchased;

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Actor getActor() {
        return this.actor;
    }

    public void setActor(Actor actor) {
        this.actor = actor;
    }

    public Round getRound() {
        return this.round;
    }

    public void setRound(Round round) {
        this.round = round;
    }

    public int getSupplierSidePrice() {
        return this.supplierSidePrice;
    }

    public void setSupplierSidePrice(int supplierSidePrice) {
        this.supplierSidePrice = supplierSidePrice;
    }

    public int getPurchaserSidePrice() {
        return this.purchaserSidePrice;
    }

    public void setPurchaserSidePrice(int purchaserSidePrice) {
        this.purchaserSidePrice = purchaserSidePrice;
    }

    public int getSupplierLimit() {
        return this.supplierLimit;
    }

    public void setSupplierLimit(int supplierLimit) {
        this.supplierLimit = supplierLimit;
    }

    public int getPurchaserLimit() {
        return this.purchaserLimit;
    }

    public void setPurchaserLimit(int purchaserLimit) {
        this.purchaserLimit = purchaserLimit;
    }

    public int getSupplierPrice() {
        return this.supplierPrice;
    }

    public void setSupplierPrice(int supplierPrice) {
        this.supplierPrice = supplierPrice;
    }

    public int getSupplierPriceOrder() {
        return this.supplierPriceOrder;
    }

    public void setSupplierPriceOrder(int supplierPriceOrder) {
        this.supplierPriceOrder = supplierPriceOrder;
    }

    public int getSupplierSold() {
        return this.supplierSold;
    }

    /**
     * This is the part of the limit left unsold. For example, a limit of 10 with 7 sold gives 3.
     * The result is negative if sold exceeds the limit.
     */
    public int getSupplierNotSold() {
        return this.supplierLimit - this.supplierSold;
    }

    public void setSupplierSold(int supplierSold) {
        this.supplierSold = supplierSold;
    }

    public int getPurchaserSpent() {
        return this.purchaserSpent;
    }

    public void setPurchaserSpent(int purchaserSpent) {
        this.purchaserSpent = purchaserSpent;
    }

    /**
     * This is the unspent part of the purchaser limit. For example, a limit of 500 with 320 spent
     * gives 180.
     */
    public int getPurchaserNotSpent() {
        return this.purchaserLimit - this.purchaserSpent;
    }

    /**
     * Returns true if the actor has played the current round.
     * "played the current round" = the player has made a purchase or a bid depending on his role
     */
    public boolean isPlayed() {
        // A supplier counts as played once a positive price is set, and a purchaser once spending
        // is positive. An actor with neither role never counts as played.
        if (getActor().isSupplier()) {
            return this.supplierPrice > 0;
        } else if (getActor().isPurchaser()) {
            return this.purchaserSpent > 0;
        } else {
            return false;
        }
    }

    /**
     * Two PersonalValues are equal when they belong to the same actor and round.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && obj instanceof PersonalValues) {
            PersonalValues comparedPersonalValues = (PersonalValues) obj;
            return (this.actor.equals(comparedPersonalValues.actor) && this.round.equals(comparedPersonalValues.round));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields that equals compares, so equal objects share a hash. For
        // example, an actor hash of 5 and round number 3 give 5 + 29*3 = 92.
        return this.actor.hashCode() + 29 * this.round.hashCode();
    }

    public int getPurchaserPurchased() {
        return this.purchaserPurchased;
    }

    public void setPurchaserPurchased(int purchaserPurchased) {
        this.purchaserPurchased = purchaserPurchased;
    }
}
