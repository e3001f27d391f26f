/*
 * Gson model mapping the upper-case SSO_KEY JSON key onto the sSOKEY string field.
 */
package com.velravio.www.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SSOKey {

    @SerializedName("SSO_KEY")
    @Expose
    private String sSOKEY;

    public String getSSOKEY() {
        return sSOKEY;
    }

    public void setSSOKEY(String sSOKEY) {
        this.sSOKEY = sSOKEY;
    }
}
