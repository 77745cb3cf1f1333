/*
 * Serializable user profile with contact, identity and address strings, an embedded Status and a
 * session id. mobile1 and mail1 are stored separately from mobile and mail.
 */
package com.pritalix.laosiji.data;

import java.io.Serializable;

public class UserInfo implements Serializable {
    public int uid;
    public String mobile;
    //	1 为男性，2 为女性
    public int sex;
    public String name;
    public String nickname;
    public String birthday;
    public String card;
    public String address;
    public String postcode;
    public Status status;
    public String mail;
    public String sessionid;
    public String mobile1;
    public String mail1;

}
