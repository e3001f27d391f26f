/*
 * Gson fills imgUrl from the response key of the same name; getImgUrl returns null when that key
 * is absent.
 */
package com.velravio.www.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The splash image's address from smartImgUrl.do.
 */
public class Splash {

    @SerializedName("imgUrl")
    @Expose
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
