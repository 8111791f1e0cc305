/*
 * One trade row as OrderAdapter and TradeAdapter show it: code, trade and trainee names, trade
 * time as text, amount and remaining use count.
 */
package com.garvaza.cruise.model;

/**
 * One trade of a store as the trade lists show it.
 */
public class OrderItemModel {
    private String QrcodeNumber;
    private String TradeName;
    private String TraineeName;
    /**
     * Kept as text and shown as is after the trade_date string.
     */
    private String TradeTimes;
    /**
     * A double, so OrderAdapter prints it in Java's default form, e.g. 30 as "30.0".
     */
    private double TradeAmount;
    /**
     * The remaining use count that OrderAdapter shows in each row.
     */
    private int QrcodeCount;

    public String getQrcodeNumber() {
        return QrcodeNumber;
    }
    public void setQrcodeNumber(String QrcodeNumber) {
        this.QrcodeNumber = QrcodeNumber;
    }
    public String getTradeName() {
        return TradeName;
    }
    public void setTradeName(String TradeName) {
        this.TradeName = TradeName;
    }
    public String getTraineeName() {
        return TraineeName;
    }
    public void setTraineeName(String TraineeName) {
        this.TraineeName = TraineeName;
    }
    public String getTradeTimes() {
        return TradeTimes;
    }
    public void setTradeTimes(String TradeTimes) {
        this.TradeTimes = TradeTimes;
    }
    public double getTradeAmount() {
        return TradeAmount;
    }
    public void setTradeAmount(double TradeAmount) {
        this.TradeAmount = TradeAmount;
    }
    public int getQrcodeCount() {
        return QrcodeCount;
    }
    public void setQrcodeCount(int QrcodeCount) {
        this.QrcodeCount = QrcodeCount;
    }
}
