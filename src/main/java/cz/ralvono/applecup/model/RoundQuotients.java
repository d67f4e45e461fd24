/*
 * Holds a round's change type, the supply and purchase situation texts, and four double quotients
 * for the base side prices and limits. Equality and hashing rely solely on the database id. Two
 * instances with identical values but different ids are therefore unequal, and an instance whose
 * id is still null throws a NullPointerException from either method. toString lists every field
 * except changeType, one per line.
 */
package cz.ralvono.applecup.model;

/**
 * Class representing state (quotients) of the round
 */
public class RoundQuotients {

    private Long id;

    private String changeType;
    private String supplySituation;
    private String purchaseSituation;
    /**
     * These are primitive doubles, so they read as 0.0 until set.
     */
    private double supplyBaseSidePriceQuotient;
    private double purchaseBaseSidePriceQuotient;
    private double supplyBaseLimitQuotient;
    private double purchaseBaseLimitQuotient;

    public Long getId() {
        return this.id;
    }

    /**
     * Nothing in the class calls this private setter, so the id can only be assigned through
     * reflection.
     */
    @SuppressWarnings("unused")
    private void setId(Long id) {
        this.id = id;
    }

    public String getChangeType() {
        return this.changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public String getSupplySituation() {
        return this.supplySituation;
    }

    public void setSupplySituation(String supplySituation) {
        this.supplySituation = supplySituation;
    }

    public String getPurchaseSituation() {
        return this.purchaseSituation;
    }

    public void setPurchaseSituation(String purchaseSituation) {
        this.purchaseSituation = purchaseSituation;
    }

    public double getSupplyBaseSidePriceQuotient() {
        return supplyBaseSidePriceQuotient;
    }

    public void setSupplyBaseSidePriceQuotient(double supplyBaseSidePriceQuotient) {
        this.supplyBaseSidePriceQuotient = supplyBaseSidePriceQuotient;
    }

    public double getPurchaseBaseSidePriceQuotient() {
        return purchaseBaseSidePriceQuotient;
    }

    public void setPurchaseBaseSidePriceQuotient(double purchaseBaseSidePriceQuotient) {
        this.purchaseBaseSidePriceQuotient = purchaseBaseSidePriceQuotient;
    }

    public double getSupplyBaseLimitQuotient() {
        return supplyBaseLimitQuotient;
    }

    public void setSupplyBaseLimitQuotient(double supplyBaseLimitQuotient) {
        this.supplyBaseLimitQuotient = supplyBaseLimitQuotient;
    }

    public double getPurchaseBaseLimitQuotient() {
        return purchaseBaseLimitQuotient;
    }

    public void setPurchaseBaseLimitQuotient(double purchaseBaseLimitQuotient) {
        this.purchaseBaseLimitQuotient = purchaseBaseLimitQuotient;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && obj instanceof RoundQuotients) {
            RoundQuotients comparedRoundQuotients = (RoundQuotients) obj;
            // Compares ids only. A null id on this object throws here, while a null id on the
            // other object simply yields false.
            return (this.id.equals(comparedRoundQuotients.id));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing the id alone, so it needs a non-null id.
        return this.id.hashCode();
    }

    @Override
    public String toString() {
        // Output starts with a fixed label and the class name, then one name = value pair per
        // line. changeType is not included.
        return "INSTANCE TŘÍDY " + this.getClass().getName() + ":\n"
                + "id = " + this.id + "\n"
                + "supplySituation = " + this.supplySituation + "\n"
                + "purchaseSituation = " + this.purchaseSituation + "\n"
                + "supplyBaseSidePriceQuotient = " + this.supplyBaseSidePriceQuotient + "\n"
                + "purchaseBaseSidePriceQuotient = " + this.purchaseBaseSidePriceQuotient + "\n"
                + "supplyBaseLimitQuotient = " + this.supplyBaseLimitQuotient + "\n"
                + "purchaseBaseLimitQuotient = " + this.purchaseBaseLimitQuotient + "\n";

    }
}
