/*
 * A mutable holder for one transaction. Every field is a String stored as set, with no parsing or
 * checks. PartsTest fills one per row for TransactionAdapter, which builds the row text, the
 * status colour and the share text from these getters.
 */
package com.mobile.androidapprecharge;

public class TransactionRecord {
    private String type;
    private String accountName;
    private String accountNo;
    private String bankName;
    /**
     * The row shows this value after the label TransId, while the share subject uses transactionId
     * instead, so the two must not be swapped.
     */
    private String operatorId;
    private String transactionId;
    private String surcharge;
    /**
     * Amount, surcharge and cost are separate texts. Nothing here checks that cost equals amount
     * plus surcharge, as 100.00 + 2.00 = 102.00 does in the test data.
     */
    private String amount;
    private String cost;
    /**
     * Any letter case is accepted; the row shows it upper-cased and coloured by its value.
     */
    private String status;
    /**
     * Shown with the rupee sign in the row and also placed in the share text.
     */
    private String balance;
    private String date;

    public String getType() {
        return type;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getSurcharge() {
        return surcharge;
    }

    public String getAmount() {
        return amount;
    }

    public String getCost() {
        return cost;
    }

    public String getStatus() {
        return status;
    }

    public String getBalance() {
        return balance;
    }

    public String getDate() {
        return date;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
