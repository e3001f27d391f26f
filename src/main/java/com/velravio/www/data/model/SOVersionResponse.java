/*
 * Gson model whose android key holds a nested Android object; Gson leaves that field null when the
 * key is absent.
 */
package com.velravio.www.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SOVersionResponse {

    @SerializedName("android")
    @Expose
    private Android android;

    public Android getAndroid() {
        return android;
    }

    public void setAndroid(Android android) {
        this.android = android;
    }
}
