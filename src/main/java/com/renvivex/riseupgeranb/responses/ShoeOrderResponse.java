package com.renvivex.riseupgeranb.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Three parallel lists are parsed from one response. Each stays null when its key is absent.
 */
public class ShoeOrderResponse {
    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * order is a list despite the singular key, so check its size before reading an entry.
     */
    @SerializedName("order")
    @Expose
    private List<Order> order;
    @SerializedName("user_data")
    @Expose
    private List<UserData> userData;
    /**
     * ServiceDetail carries no id, so nothing in these objects links a detail to a given order.
     */
    @SerializedName("service_details")
    @Expose
    private List<ServiceDetail> serviceDetails;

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

    public List<Order> getOrder() {
        return order;
    }

    public void setOrder(List<Order> order) {
        this.order = order;
    }

    public List<UserData> getUserData() {
        return userData;
    }

    public void setUserData(List<UserData> userData) {
        this.userData = userData;
    }

    public List<ServiceDetail> getServiceDetails() {
        return serviceDetails;
    }

    public void setServiceDetails(List<ServiceDetail> serviceDetails) {
        this.serviceDetails = serviceDetails;
    }

    public static class Order {
        /**
         * Date and time come as separate raw Strings. Combining them needs a format that this
         * class does not define.
         */
        @SerializedName("order_date_from")
        @Expose
        private String orderDateFrom;
        @SerializedName("order_time_from")
        @Expose
        private String orderTimeFrom;
        /**
         * The price stays a String, so parse it before any arithmetic.
         */
        @SerializedName("order_price")
        @Expose
        private String orderPrice;
        @SerializedName("user_id")
        @Expose
        private String userId;

        public String getOrderDateFrom() {
            return orderDateFrom;
        }

        public void setOrderDateFrom(String orderDateFrom) {
            this.orderDateFrom = orderDateFrom;
        }

        public String getOrderTimeFrom() {
            return orderTimeFrom;
        }

        public void setOrderTimeFrom(String orderTimeFrom) {
            this.orderTimeFrom = orderTimeFrom;
        }

        public String getOrderPrice() {
            return orderPrice;
        }

        public void setOrderPrice(String orderPrice) {
            this.orderPrice = orderPrice;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    public static class UserData {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("street")
        @Expose
        private String street;
        @SerializedName("add_area")
        @Expose
        private String addArea;
        /**
         * Building and apartment numbers are Strings, so values that are not purely numeric still
         * parse.
         */
        @SerializedName("building_number")
        @Expose
        private String buildingNumber;
        @SerializedName("apartment_number")
        @Expose
        private String apartmentNumber;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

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

    public static class ServiceDetail {
        @SerializedName("service_name")
        @Expose
        private String serviceName;
        @SerializedName("service_type")
        @Expose
        private String serviceType;
        @SerializedName("image")
        @Expose
        private String image;
        @SerializedName("price")
        @Expose
        private String price;

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public String getServiceType() {
            return serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
