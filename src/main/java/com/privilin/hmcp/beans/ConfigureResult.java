package com.privilin.hmcp.beans;

import java.util.List;

public class ConfigureResult extends BaseResult {
    public List<CommonMeta> setDataInfo;
    public List<CommonMeta> interactiveTalkInfo;
    public List<SwitchInfo> switchInfo;
    public List<ResolutionInfo> resolutionInfo;
    public List<TipsInfo> tipsInfo;
    public List<IntroVideoInfo> introAnimationInfo;
    public List<IntroImageInfo> introImageInfo;
    public int minimumBitRate;
    public String recommendInfo;
}
