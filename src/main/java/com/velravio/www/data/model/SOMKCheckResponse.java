/*
 * Gson model whose only field takes the respAppRetnVal JSON value as a string, with a plain getter
 * and setter.
 */
package com.velravio.www.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SOMKCheckResponse {

    @SerializedName("respAppRetnVal")
    @Expose
    private String respAppRetnVal;

    public String getRespAppRetnVal() {
        return respAppRetnVal;
    }

    public void setRespAppRetnVal(String respAppRetnVal) {
        this.respAppRetnVal = respAppRetnVal;
    }
}
