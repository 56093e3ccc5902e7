/*
 * Holds the reply that APIs.status_accept_other parses with Gson. Each field is bound to the JSON
 * key in its @SerializedName, and the accessors only read and write those fields.
 */
package com.renvivex.riseupgeranb.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StatusAcceptOtherResponse {
    /**
     * balance is kept as text while the other money values are Double, so a caller must parse it
     * before doing arithmetic with it.
     */
    @SerializedName("balance")
    @Expose
    private String balance;
    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Keys such as "money 80%" contain a space and a percent sign and must match exactly. A
     * missing key leaves the boxed field null.
     */
    @SerializedName("money 80%")
    @Expose
    private Double money80;
    @SerializedName("money 20%")
    @Expose
    private Double money20;
    @SerializedName("balance of user")
    @Expose
    private Double balanceOfUser;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public Integer getError() {
        return error;
    }

    public void setError(Integer error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Double getMoney80() {
        return money80;
    }

    public void setMoney80(Double money80) {
        this.money80 = money80;
    }

    public Double getMoney20() {
        return money20;
    }

    public void setMoney20(Double money20) {
        this.money20 = money20;
    }

    public Double getBalanceOfUser() {
        return balanceOfUser;
    }

    public void setBalanceOfUser(Double balanceOfUser) {
        this.balanceOfUser = balanceOfUser;
    }
}
