package com.brinenex.bean;

// 大礼包的javabean
public class GiftBagEntity {
}
