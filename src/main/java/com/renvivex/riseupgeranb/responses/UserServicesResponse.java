package com.renvivex.riseupgeranb.responses;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Answer whose "data" holds services grouped into inner arrays, alongside the usual code and
 * message.
 */
public class UserServicesResponse {
    @SerializedName("error")
    @Expose
    private Integer error;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * An array of arrays. Each inner list holds Service records. The nested generic type is what
     * lets Gson parse the inner arrays; a flat List<Service> would not match this JSON shape.
     */
    @SerializedName("data")
    @Expose
    private List<List<Service>> data;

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

    public List<List<Service>> getData() {
        return data;
    }

    public void setData(List<List<Service>> data) {
        this.data = data;
    }

    /**
     * One service. menu_id arrives as a string even when it holds digits.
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
    }
}
