package com.zendarel.miguplay.model.plan;

/**
 * A label of a game plan (its name); PlanMode.labelList holds them as the server sends them.
 */
public class LabelInfo {
    public String labelName;
}
