/*
 * Describes one VIP package with an id, display text, a price and a flashSales flag, each reached
 * through a getter and a setter that returns this. Unlike ProvinceInfo or SquareDetail, it is not
 * Serializable.
 */
package com.norvilio.getmsg.entity;

public class VipTypeInfo {
    private String packageId;
    private String packageText;
    /**
     * Held as a double, so a price such as 0.1 is stored as a binary floating-point value rather
     * than an exact decimal.
     */
    private double packageMoney;
    private boolean flashSales;

    public String getPackageId() {
        return this.packageId;
    }

    public VipTypeInfo setPackageId(String packageId) {
        this.packageId = packageId;
        return this;
    }

    public String getPackageText() {
        return this.packageText;
    }

    public VipTypeInfo setPackageText(String packageText) {
        this.packageText = packageText;
        return this;
    }

    public double getPackageMoney() {
        return this.packageMoney;
    }

    public VipTypeInfo setPackageMoney(double packageMoney) {
        this.packageMoney = packageMoney;
        return this;
    }

    public boolean isFlashSales() {
        return this.flashSales;
    }

    public VipTypeInfo setFlashSales(boolean flashSales) {
        this.flashSales = flashSales;
        return this;
    }
}
