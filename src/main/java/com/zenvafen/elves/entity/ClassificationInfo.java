package com.zenvafen.elves.entity;

/**
 * 首页-分类列表数据(首页全局)
 */
public class ClassificationInfo extends BaseInfo {
    //ID
    public int id;

    //分类图片
    public String specialImageUrl;

    //分类名称
    public String specialName;

    //分类标签
    public String[] audioName;
}
