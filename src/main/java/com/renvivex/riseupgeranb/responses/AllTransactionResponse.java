package com.renvivex.riseupgeranb.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AllTransactionResponse {
    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Declared as ArrayList, and Gson fills it from a JSON array. It stays null, not empty, when
     * the response has no data key.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<Transaction> data;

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

    public ArrayList<Transaction> getData() {
        return data;
    }

    public void setData(ArrayList<Transaction> data) {
        this.data = data;
    }

    /**
     * Static so that Gson can build it without an enclosing instance.
     */
    public static class Transaction {
        @SerializedName("transaction_type")
        @Expose
        private String transactionType;
        /**
         * The money value stays a raw String. Parse it before any arithmetic, and expect null if
         * the key is missing.
         */
        @SerializedName("transaction_money")
        @Expose
        private String transactionMoney;
        @SerializedName("user_id")
        @Expose
        private String userId;

        public String getTransactionType() {
            return transactionType;
        }

        public void setTransactionType(String transactionType) {
            this.transactionType = transactionType;
        }

        public String getTransactionMoney() {
            return transactionMoney;
        }

        public void setTransactionMoney(String transactionMoney) {
            this.transactionMoney = transactionMoney;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
