/*
 * Builds the Retrofit SOService, pointing it at the stored init URL when one is saved and at the
 * built-in main URL otherwise.
 */
package com.velravio.www.utils;

import com.velravio.www.common.StaticParameter;
import com.velravio.www.data.remote.RetrofitClient;
import com.velravio.www.data.remote.SOService;

public class ApiUtils {

    public static SOService getSOService() {

        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance();
        // getString returns an empty string for a missing key, so an unset URL takes the fallback
        // branch.
        if(!"".equals(preferenceUtil.getString(PreferenceUtil.PREF_INIT_URL)) && preferenceUtil.getString(PreferenceUtil.PREF_INIT_URL) != null ){
            return RetrofitClient.getClient(preferenceUtil.getString(PreferenceUtil.PREF_INIT_URL)).create(SOService.class);
        }else{
            return RetrofitClient.getClient(StaticParameter.URL_ADDR_MAIN).create(SOService.class);
        }
    }
}
