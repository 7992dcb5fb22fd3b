package com.zendarel.miguplay.model.bean.entity;

public class AnimationItem {
}
