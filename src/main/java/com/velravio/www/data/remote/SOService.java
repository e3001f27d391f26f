/*
 * Declares the HTTP endpoints the app calls through Retrofit. Each returns an RxJava Observable,
 * which needs an RxJava call adapter on the Retrofit instance and sends no request until
 * subscribed. Every method takes the caller's User-Agent as a header. The paths start with a
 * slash, so Retrofit resolves them against the host of its base URL and drops any path the base
 * URL carries. Several endpoints share smartAPPInterFaceApi.do and differ only in the fixed
 * reqAutoLoginApiCd value written into the path. Retrofit appends the apiparam query values after
 * that value, while the POST variants send their fields in a form-encoded body instead.
 */
package com.velravio.www.data.remote;

import com.velravio.www.data.model.AutoLogin;
import com.velravio.www.data.model.SODeviceResponse;
import com.velravio.www.data.model.SOMKCheckResponse;
import com.velravio.www.data.model.SOMKStateResponse;
import com.velravio.www.data.model.SOTestResponse;
import com.velravio.www.data.model.SOVersionResponse;
import com.velravio.www.data.model.SSOKey;
import com.velravio.www.data.model.Splash;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit을 이용한 ServerAPI 인터페이스
 *
 */
public interface SOService {

    /**
     * Fetches a static page with no parameters besides the header. Despite the .html path, the
     * body goes to the configured converter and must parse as SOVersionResponse, otherwise the
     * Observable signals an error instead of emitting.
     */
    @GET("/static/mall/app/appVersion_android.html")
    Observable<SOVersionResponse> getVersionInfoAnswers(@Header("User-Agent") String userAgent);


    //최초 접속에 대한 상태정보와 광고주로부터 제공된 이미지의 주소를 수신받음.
    @GET("/hb2efront_new/smartImgUrl.do")
    Observable<Splash> getSplashAnswers(@Header("User-Agent") String userAgent, @Query("apiparam1") String param1);


    //사용자 동의에 따라 디바이스 정보 전송 (최초 실행시, 사용자 동의 후 )
    @FormUrlEncoded
    @POST("/hb2efront_new/appMemDtlSave.do")
    Observable<SODeviceResponse> getDeviceInfoAnswers(@Header("User-Agent") String userAgent,
                                                      @Field("shopevent_no") String shopevent_no,
                                                      @Field("mem_no") String mem_no,
                                                      @Field("app_mng_seq") String app_mng_seq,
                                                      @Field("os_gb") String os_gb,
                                                      @Field("os_ver") String os_ver,
                                                      @Field("device_nm") String device_nm,
                                                      @Field("app_ver") String app_ver,
                                                      @Field("uuid") String uuid,
                                                      @Field("push_token") String push_token,
                                                      @Field("inf_msg_rcv_yn") String inf_msg_rcv_yn,
                                                      @Field("mkt_msg_rcv_yn") String mkt_msg_rcv_yn,
                                                      @Field("app_del_yn") String app_del_yn,
                                                      @Field("push_rcv_yn") String push_rcv_yn);


    /**
     * @param userAgent
     * @param os_gb
     * @param mem_no
     * @param app_mng_seq
     * @return 자동로그인(최초) 1단계
     */
    @GET("/hb2efront_new/smartAPPInterFaceApi.do?reqAutoLoginApiCd=999")
    Observable<SOMKStateResponse> getMkStateAnswers(@Header("User-Agent") String userAgent,
                                                    @Query("apiparam1") String os_gb,
                                                    @Query("apiparam2") String mem_no,
                                                    @Query("apiparam3") String app_mng_seq);


    /**
     * @param userAgent
     * @param os_gb
     * @param mem_no
     * @param app_mng_seq
     * @param autoLoginKey
     * @return 자동로그인(최초) 2단계
     */
    @GET("/hb2efront_new/smartAPPInterFaceApi.do?reqAutoLoginApiCd=998")
    Observable<SOMKCheckResponse> getMkCheckAnswers(@Header("User-Agent") String userAgent,
                                                    @Query("apiparam1") String os_gb,
                                                    @Query("apiparam2") String mem_no,
                                                    @Query("apiparam3") String app_mng_seq,
                                                    @Query("apiparam4") String autoLoginKey);


    /**
     * @param userAgent
     * @param param1
     * @return 자동로그인 check/store/reset/delete key 요청
     */
    @FormUrlEncoded
    @POST("/hb2efront_new/smartAPPInterFaceApi.do?reqAutoLoginApiCd=001")
    Observable<SSOKey> getAutoLoginKeyAnswers(@Header("User-Agent") String userAgent,
                                              @Field("apiparam1") String param1);


    /**
     * Unlike the 001 call, which posts apiparam1 in a form body, this 003 call sends apiparam1 as
     * a query parameter. Retrofit percent-encodes the value and it becomes part of the request
     * URL, after the fixed reqAutoLoginApiCd=003. The reply is converted into AutoLogin.
     */
    @GET("/hb2efront_new/smartAPPInterFaceApi.do?reqAutoLoginApiCd=003")
    Observable<AutoLogin> getAutoLoginStateAnswers(@Header("User-Agent") String userAgent,
                                                   @Query("apiparam1") String param1);


    // ******************************
    // TEST
    // ******************************

    @FormUrlEncoded
    @POST("/fcm/storeFcmToken.php")
    Observable<SOTestResponse> getTestAnswers(@Header("User-Agent") String userAgent,
                                              @Field("email") String param1,
                                              @Field("token") String param2);

}
