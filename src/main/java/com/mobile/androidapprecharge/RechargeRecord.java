/*
 * A plain holder for one payment request. Every value, amount and date included, is a String kept
 * exactly as set. RechargeAdapter reads the fields through the getters to build a grid row.
 */
package com.mobile.androidapprecharge;

public class RechargeRecord {
    private String id;
    private String balanceType;
    /**
     * Kept as text, so no parsing or rounding happens here: 500.00 is shown as "₹ 500.00".
     */
    private String amount;
    private String remarks;
    /**
     * Shown as it is in the row's status view, for example Pending.
     */
    private String approved;
    private String bank;
    private String paymentMode;
    /**
     * Stored in whatever format it arrives; nothing here parses it.
     */
    private String date;

    public String getId() {
        return id;
    }

    public String getBalanceType() {
        return balanceType;
    }

    public String getAmount() {
        return amount;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getApproved() {
        return approved;
    }

    public String getBank() {
        return bank;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getDate() {
        return date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBalanceType(String balanceType) {
        this.balanceType = balanceType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setApproved(String approved) {
        this.approved = approved;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
