package com.renvivex.riseupgeranb.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ServicesRequestedResponse {
    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * A flat list here, unlike the grouped lists in GetMapResponse.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<Service> data;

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

    public ArrayList<Service> getData() {
        return data;
    }

    public void setData(ArrayList<Service> data) {
        this.data = data;
    }

    /**
     * Unlike GetMapResponse.Service, this has no menu_id, so the two types cannot be swapped.
     */
    public static class Service {
        @SerializedName("service_name")
        @Expose
        private String serviceName;
        @SerializedName("service_type")
        @Expose
        private String serviceType;
        @SerializedName("price")
        @Expose
        private String price;
        /**
         * The image stays the raw String sent by the server, and nothing in this class resolves or
         * loads it.
         */
        @SerializedName("image")
        @Expose
        private String image;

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
