package com.renvivex.riseupgeranb.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShowOtherResponse {
    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * A JSON array. When the key is absent, Gson leaves this list null rather than empty.
     */
    @SerializedName("order")
    @Expose
    private List<OtherOrder> order;
    @SerializedName("user_data")
    @Expose
    private List<UserData> userData;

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

    public List<OtherOrder> getOrder() {
        return order;
    }

    public void setOrder(List<OtherOrder> order) {
        this.order = order;
    }

    public List<UserData> getUserData() {
        return userData;
    }

    public void setUserData(List<UserData> userData) {
        this.userData = userData;
    }

    /**
     * One entry of "order". Date, time and price all arrive as text, so price must be parsed
     * before any arithmetic.
     */
    public static class OtherOrder {
        @SerializedName("date")
        @Expose
        private String date;
        @SerializedName("time")
        @Expose
        private String time;
        @SerializedName("price")
        @Expose
        private String price;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }

    /**
     * Address part of the answer only. The key "add_area" maps to addArea.
     */
    public static class UserData {
        @SerializedName("street")
        @Expose
        private String street;
        @SerializedName("add_area")
        @Expose
        private String addArea;
        @SerializedName("building_number")
        @Expose
        private String buildingNumber;
        @SerializedName("apartment_number")
        @Expose
        private String apartmentNumber;

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public String getAddArea() {
            return addArea;
        }

        public void setAddArea(String addArea) {
            this.addArea = addArea;
        }

        public String getBuildingNumber() {
            return buildingNumber;
        }

        public void setBuildingNumber(String buildingNumber) {
            this.buildingNumber = buildingNumber;
        }

        public String getApartmentNumber() {
            return apartmentNumber;
        }

        public void setApartmentNumber(String apartmentNumber) {
            this.apartmentNumber = apartmentNumber;
        }
    }
}
