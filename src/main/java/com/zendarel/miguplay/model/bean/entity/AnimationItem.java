package com.zendarel.miguplay.model.bean.entity;

/**
 * A named layout animation (an anim resource for RecyclerView items).
 */
public class AnimationItem {
    private final String name;
    private final int resourceId;

    public AnimationItem(String name, int resourceId) {
        this.name = name;
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }

    @Override
    public String toString() {
        return name;
    }
}
