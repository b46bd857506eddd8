package com.zenvafen.elves.entity;

/**
 * 商品价格
 */
public class PriceInfo extends BaseInfo {
    //ID
    public int id;

    //价格
    public float price;

    //热门开关
    public int hotswith;

    //商品数量
    public int number;

    //商品标志
    public int prop;
}
