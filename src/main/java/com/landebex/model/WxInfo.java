/*
 * Plain Serializable holder of ten public String fields with no methods, so callers read and write
 * the fields directly; nothing here fills or checks them.
 */
package com.landebex.model;

import java.io.Serializable;

public class WxInfo implements Serializable {
    public String access_token;
    public String expires_in;
    public String openid ;
    public String refresh_token;
    public String nickname;
    public String city;
    public String country;
    public String province;
    public String sex;
    public String headimgurl;
}
