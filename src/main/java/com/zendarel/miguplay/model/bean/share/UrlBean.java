package com.zendarel.miguplay.model.bean.share;

public class UrlBean {
}
