/*
 * Plain holder for a current id, current rate and result code.
 */
package com.zendarel.miguplay.model.bean.entity;

public class CloudGameScreenClarityBean {
    public String cur_id;
    public String cur_rate;
    public int result;//0 成功  非0失败
}
