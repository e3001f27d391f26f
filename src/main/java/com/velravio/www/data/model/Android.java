/*
 * Gson model for the android object of a version-check response. It binds the JSON keys code,
 * forceupdate and name to string fields. @Expose includes them when Gson is configured to require
 * that annotation.
 */
package com.velravio.www.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Android {

    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("forceupdate")
    @Expose
    private String forceupdate;
    @SerializedName("name")
    @Expose
    private String name;

    public String getCode() {
        return code;
    }

    public String getForceupdate() {
        return forceupdate;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setForceupdate(String forceupdate) {
        this.forceupdate = forceupdate;
    }

    public void setName(String name) {
        this.name = name;
    }
}
