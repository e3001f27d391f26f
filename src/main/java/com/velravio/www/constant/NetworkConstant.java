package com.velravio.www.constant;

/**
 * Server endpoints. START_URL and URL_ADDR_MAIN hold the same host but are separate constants.
 */
public class NetworkConstant {

    public static final String START_URL = "https://mall.example";   // 인트로 호출 URL

    public static final String SPLASH_URL = "https://mall.example/static/mall/img/splash/hwelfare/splash_screen_aos.png"; // 기본 스플래시 이미지

    public static final String URL_ADDR_MAIN = "https://mall.example";

    public static final String URL_VERSION_CHECK = "/static/mall/app/appVersion_android.html";      //APP 버전정보 조회

    public static final String URL_ADDR_ORDER = "/hb2efront_new/frodOrderF.do";             //결제하기
    public static final String URL_TAP_TOP = "/hb2efront_new/mainFooterFit.do";             //상단 탭
    public static final String URL_TAP_BOTTOM = "/hb2efront_new/mainFooterMall.do";         //하단 카테고리

    public static final String URL_ADDR_LOGIN = "/hb2efront_new/frmLoginSearch.do";         //로그인 요청
    public static final String URL_ADDR_LOGOUT = "/hb2efront_new/frcmLogoutP.do";           //로그아웃 요청
    public static final String URL_SLIDING_SIDE = "/hb2efront_new/mainFooterMallSide.do";   //Sliding Menu 요청

    /**
     * These four share smartAPPInterFaceApi.do and differ only in reqAutoLoginApiCd (001, 003,
     * 998, 999). They already carry a query, so extra parameters must be joined with "&".
     */
    public static final String URL_AUTO_LOGIN_KEY = "/hb2efront_new/smartAPPInterFaceApi.do?reqAutoLoginApiCd=001";     //SSO key 부여
    public static final String URL_AUTO_LOGIN_ONOFF = "/hb2efront_new/smartAPPInterFaceApi.do?reqAutoLoginApiCd=003";   //자동로그인 설정
    public static final String URL_AUTO_LOGIN_EXE = "/hb2efront_new/appAutoLoginSSO.do";   //자동로그인 실행

    public static final String URL_STORE_DEVICE_INFO = "/hb2efront_new/appMemDtlSave.do";   //디바이스 정보 저장

    public static final String URL_MAR_MSG_YN_EDIT = "/hb2efront_new/smartAPPInterFaceApi.do?reqAutoLoginApiCd=998";   //수신동의 상태 업데이트
    public static final String URL_MAR_MSG_YN_STATE = "/hb2efront_new/smartAPPInterFaceApi.do?reqAutoLoginApiCd=999";   //수신동의 상태 조회

    public static final String URL_SPLASH_IMG = "/hb2efront_new/smartImgUrl.do";   //Splash Image URL 조회

}
