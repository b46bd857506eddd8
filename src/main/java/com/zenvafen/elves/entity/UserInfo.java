/*
 * User profile record: an id, avatar url, name and balance, plus a member flag and end date kept
 * as strings.
 */
package com.zenvafen.elves.entity;

/**
 * 用户信息
 */
public class UserInfo extends BaseInfo {
    //ID
    public int uuid;

    //图像地址
    public String userURL;

    //名称
    public String userName;

    //余额
    public int balance;

    public String ifMember;

    public String endDate;
}
