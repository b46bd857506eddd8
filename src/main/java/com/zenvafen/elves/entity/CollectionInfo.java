/*
 * Home-page collection record with an id, image, name, audio count and subhead.
 */
package com.zenvafen.elves.entity;

/**
 * 首页-合集
 */
public class CollectionInfo extends BaseInfo {
    //ID
    public int id;

    //图像地址
    public String compilationsImageUrl;

    //名称
    public String compilationsName;

    //语音数量
    public int audioCount;

    public String compilationsSubhead;
}
