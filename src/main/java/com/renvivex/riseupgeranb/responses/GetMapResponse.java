package com.renvivex.riseupgeranb.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetMapResponse {
    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * The JSON key is xx, not serviceGroups. The field can be renamed, but the key must match what
     * the server sends. The value must be an array of arrays, or parsing fails.
     */
    @SerializedName("xx")
    @Expose
    private ArrayList<ArrayList<Service>> serviceGroups;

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

    public ArrayList<ArrayList<Service>> getServiceGroups() {
        return serviceGroups;
    }

    public void setServiceGroups(ArrayList<ArrayList<Service>> serviceGroups) {
        this.serviceGroups = serviceGroups;
    }

    /**
     * This maps menu_id, which ServicesRequestedResponse.Service does not. Do not swap the two
     * types.
     */
    public static class Service {
        @SerializedName("menu_id")
        @Expose
        private String menuId;
        @SerializedName("service_type")
        @Expose
        private String serviceType;
        @SerializedName("service_name")
        @Expose
        private String serviceName;
        /**
         * Price is kept as the raw String, so parse it before comparing or summing.
         */
        @SerializedName("price")
        @Expose
        private String price;
        @SerializedName("image")
        @Expose
        private String image;

        public String getMenuId() {
            return menuId;
        }

        public void setMenuId(String menuId) {
            this.menuId = menuId;
        }

        public String getServiceType() {
            return serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void setServiceName(String serviceName) {
            this.serviceName = serviceName;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
