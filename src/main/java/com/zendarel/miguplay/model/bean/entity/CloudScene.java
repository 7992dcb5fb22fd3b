package com.zendarel.miguplay.model.bean.entity;

/**
 * <pre>
 * desc :
 *  <ul>
 *  <li>
 *  <b>场景id </b>
 *   <ul>
 *   <li>1.电视频道
 * 1.1互动电视
 * 1.2播控平台
 *   </li>
 *   <li>2.和包home</li>
 *   <li>3.惠游币</li>
 *   <li>4.游戏中心</li>
 *   <li>5.消息盒子</li>
 *   <li>6.主动意图</li>
 *   <li>7.运营活动</li>
 *  <ul>
 *  <li>
 *   <ul>
 *   <li>7.1常逛</li>
 *   <li>7.2月成就金</li>
 *    <ul>
 *      <li>7.2.1超限高手</li>
 *      <li>7.2.2版本更新</li>
 *      <li>7.2.3双11活动</li>
 *    <ul>
 *   </li>
 *   <li>7.3首充专享</li>
 *   <li>7.4玩法分享</li>
 *   </ul>
 *  </li>
 *  <li>8.关注</li>
 *  <li>9.语音助手</li>
 *   </ul>
 *   </li>
 *   <li>
 *   <b>活动参数</b>
 *    <ul>
 *      <li>活动id</li>
 *    </ul>
 *    </li>
 *  </ul>
 * </pre>
 */
public class CloudScene {

    /**
     * One of the numbered scene ids listed above, held as a string so dotted ids like 7.2.1 fit.
     */
    public String sceneId;
    /**
     * Carries the activity parameter, such as an activity id.
     */
    public String extraInfo;

}
