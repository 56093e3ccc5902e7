package com.renvivex.riseupgeranb.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyWalletResponse {
    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * The balance arrives inside a list. Check that the list is non-null and non-empty before
     * reading the first entry.
     */
    @SerializedName("data")
    @Expose
    private List<Wallet> data;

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

    public List<Wallet> getData() {
        return data;
    }

    public void setData(List<Wallet> data) {
        this.data = data;
    }

    public static class Wallet {
        /**
         * The balance is a String and must be parsed before any arithmetic.
         */
        @SerializedName("balance")
        @Expose
        private String balance;

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }
    }
}
