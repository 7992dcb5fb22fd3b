package com.zendarel.miguplay.event;

/**
 * Result of the remaining play time query: whether it succeeded, whether the user is a VIP and
 * the formatted remaining time.
 */
public class GetRemainEvent {
    private boolean success;
    private boolean vip;
    private String remainTime;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(String remainTime) {
        this.remainTime = remainTime;
    }
}
