package com.zenvafen.elves.entity;

/**
 * 首页Banner
 */
public class BannerInfo extends BaseInfo {
    //ID
    public int id;

    //名称
    public String bannerName;

    //内容
    public String content;

    //图片
    public String bannerUrl;
}
