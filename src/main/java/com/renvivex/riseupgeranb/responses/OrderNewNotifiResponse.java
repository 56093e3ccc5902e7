package com.renvivex.riseupgeranb.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderNewNotifiResponse {
    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * orders and requests are arrays of arrays, but orders_user is flat. Each declared nesting
     * must match the JSON exactly, or parsing fails.
     */
    @SerializedName("orders")
    @Expose
    private List<List<Order>> orders;
    @SerializedName("requests")
    @Expose
    private List<List<Request>> requests;
    @SerializedName("orders_user")
    @Expose
    private List<Order> ordersUser;
    /**
     * The key is request_user, singular, unlike others_user and orders_user. It is also nested one
     * level deeper than orders_user.
     */
    @SerializedName("request_user")
    @Expose
    private List<List<Request>> requestUser;
    /**
     * Each of these lists stays null when its key is absent from the response.
     */
    @SerializedName("others_user")
    @Expose
    private List<OtherUser> othersUser;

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

    public List<List<Order>> getOrders() {
        return orders;
    }

    public void setOrders(List<List<Order>> orders) {
        this.orders = orders;
    }

    public List<List<Request>> getRequests() {
        return requests;
    }

    public void setRequests(List<List<Request>> requests) {
        this.requests = requests;
    }

    public List<Order> getOrdersUser() {
        return ordersUser;
    }

    public void setOrdersUser(List<Order> ordersUser) {
        this.ordersUser = ordersUser;
    }

    public List<List<Request>> getRequestUser() {
        return requestUser;
    }

    public void setRequestUser(List<List<Request>> requestUser) {
        this.requestUser = requestUser;
    }

    public List<OtherUser> getOthersUser() {
        return othersUser;
    }

    public void setOthersUser(List<OtherUser> othersUser) {
        this.othersUser = othersUser;
    }

    /**
     * This has the same keys as MyRequestsResponse.Order, but it is a separate type and the two
     * cannot be swapped.
     */
    public static class Order {
        @SerializedName("order_id")
        @Expose
        private String orderId;
        @SerializedName("order_price")
        @Expose
        private String orderPrice;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("user_id_delivery")
        @Expose
        private String userIdDelivery;
        @SerializedName("user_id")
        @Expose
        private String userId;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderPrice() {
            return orderPrice;
        }

        public void setOrderPrice(String orderPrice) {
            this.orderPrice = orderPrice;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getUserIdDelivery() {
            return userIdDelivery;
        }

        public void setUserIdDelivery(String userIdDelivery) {
            this.userIdDelivery = userIdDelivery;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }

    /**
     * Only order_id is mapped, and other keys in the object are ignored.
     */
    public static class Request {
        @SerializedName("order_id")
        @Expose
        private String orderId;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }

    /**
     * This maps fewer keys than MyRequestsResponse.Other: it has no date, time or user_id.
     */
    public static class OtherUser {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("price")
        @Expose
        private String price;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("user_id_delivery")
        @Expose
        private String userIdDelivery;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getUserIdDelivery() {
            return userIdDelivery;
        }

        public void setUserIdDelivery(String userIdDelivery) {
            this.userIdDelivery = userIdDelivery;
        }
    }
}
