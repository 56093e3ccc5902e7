package com.renvivex.riseupgeranb.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The nested Order, Request and Other types are separate from the same-named types in other
 * responses and from adapters.Other. They cannot be swapped.
 */
public class MyRequestsResponse {
    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("orders")
    @Expose
    private List<Order> orders;
    @SerializedName("requests")
    @Expose
    private List<Request> requests;
    /**
     * Each list stays null, not empty, when its key is missing from the response, so check for
     * null before iterating.
     */
    @SerializedName("others")
    @Expose
    private List<Other> others;
    /**
     * delivery_orders reuses the same Order type as orders, so both must keep the same set of
     * keys.
     */
    @SerializedName("delivery_orders")
    @Expose
    private List<Order> deliveryOrders;
    /**
     * delivery_requests is an array of arrays, while requests is flat. Each declared nesting must
     * match the JSON exactly, or Gson fails to parse the response.
     */
    @SerializedName("delivery_requests")
    @Expose
    private List<List<Request>> deliveryRequests;
    /**
     * delivery_others reuses Other, so a key added there applies to both lists.
     */
    @SerializedName("delivery_others")
    @Expose
    private List<Other> deliveryOthers;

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

    public List<Order> getOrders() {
        return orders;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    public List<Request> getRequests() {
        return requests;
    }

    public void setRequests(List<Request> requests) {
        this.requests = requests;
    }

    public List<Other> getOthers() {
        return others;
    }

    public void setOthers(List<Other> others) {
        this.others = others;
    }

    public List<Order> getDeliveryOrders() {
        return deliveryOrders;
    }

    public void setDeliveryOrders(List<Order> deliveryOrders) {
        this.deliveryOrders = deliveryOrders;
    }

    public List<List<Request>> getDeliveryRequests() {
        return deliveryRequests;
    }

    public void setDeliveryRequests(List<List<Request>> deliveryRequests) {
        this.deliveryRequests = deliveryRequests;
    }

    public List<Other> getDeliveryOthers() {
        return deliveryOthers;
    }

    public void setDeliveryOthers(List<Other> deliveryOthers) {
        this.deliveryOthers = deliveryOthers;
    }

    public static class Order {
        @SerializedName("order_id")
        @Expose
        private String orderId;
        @SerializedName("status")
        @Expose
        private String status;
        /**
         * user_id_delivery and user_id are separate keys, and both are kept.
         */
        @SerializedName("user_id_delivery")
        @Expose
        private String userIdDelivery;
        @SerializedName("order_price")
        @Expose
        private String orderPrice;
        @SerializedName("user_id")
        @Expose
        private String userId;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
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

    /**
     * Only order_id is mapped. Gson skips any other keys in a request object.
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
     * Unlike adapters.Other, price here is a String, and date and time are raw Strings in whatever
     * format the server sends.
     */
    public static class Other {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("status")
        @Expose
        private String status;
        @SerializedName("price")
        @Expose
        private String price;
        @SerializedName("date")
        @Expose
        private String date;
        @SerializedName("time")
        @Expose
        private String time;
        @SerializedName("user_id_delivery")
        @Expose
        private String userIdDelivery;
        @SerializedName("user_id")
        @Expose
        private String userId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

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
}
