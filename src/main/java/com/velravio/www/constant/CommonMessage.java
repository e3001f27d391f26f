/*
 * Holds the Korean network-error text, split into two lines by a newline.
 */
package com.velravio.www.constant;

public class CommonMessage {
    public static final String MSG_NETWORK_ERR = "네트워크 에러가 발생하였습니다\n인터넷 연결을 확인하여 주세요";
}
