/*
 * Turns millisecond durations into minute, hour, day and second strings with Chinese unit
 * suffixes, each with its own rounding. It also rewrites a yyyyMMddHHmmss timestamp as yyyy.MM.dd.
 */
package com.zendarel.miguplay.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    /**
     * 1 进一位
     * 2 四舍五入
     * @param timeMs
     * @return
     */
    public static String formatTime(long timeMs, int type) {
        // Type 1 rounds any leftover second up. Type 2 rounds at 30 s, lifts any non-zero time
        // under 30 s to 1 and pads to two digits. Other types just floor. Example: 90,000 ms gives
        // "2" for type 1 and "02" for type 2, and 20,000 ms gives "01" for type 2.
        long i = timeMs/1000/60;
        if(timeMs/1000%60>0&&type==1){
            i++;
        }
        if(timeMs%60000>=30000&&type==2){
            i++;
        }
        if(i==0&&type==2&&timeMs>0){
            i++;
        }
        return i<10&&type==2?"0"+i:""+i;
    }


    public static String formatPlayedTime(long NewPlayedTime) {
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;

        StringBuilder sb = new StringBuilder();
        long hour = NewPlayedTime / hh;
        long minute = (NewPlayedTime - hh * hour) / mi;
        // Any leftover second rounds the minute up without carrying into hours: 3,570,000 ms gives
        // 59 + 1 = "60分钟", and 0 ms gives "".
        if(NewPlayedTime/ss%60>0){
            minute ++;
        }
        if(minute==0&&NewPlayedTime>0){
            minute ++;
        }

        if(hour>0) {
            sb.append(hour + "小时");
        }
        if(minute>0) {
            sb.append(minute + "分钟");
        }
        L.e("0305", "sb.toString():" + sb.toString());
        return sb.toString();
    }

    public static String formatPlayedTimeNew(long ms) {
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;

        long hour = ms / hh;
        long second = ms / 1000;
        StringBuilder sb = new StringBuilder();
        // Anything under one second, negative input included, shows as "1秒".
        if (second < 60){
            if(second < 1){
                sb.append("1秒");
            }else {
                sb.append(second + "秒");
            }
        } else if (second < 3600){
            // Integer division first, then a half-up step at 30 s: 150 s gives 2 + 1 = 3.0.
            double mTime = second / 60 + (second % 60 >= 30 ? 1 : 0);
            sb.append(ObjectUtils.decimal2IntString(mTime, 1) + "分钟");
        }else if (second < 36000){
            // Between 1 and 10 hours the fraction is kept: 5,400 s gives 1 + 0.5 = 1.5 before
            // decimal2IntString formats it.
            double mHour = (1.0 * (second % 3600)) / 3600;
            double mTime = second / 3600 + mHour;
            sb.append(ObjectUtils.decimal2IntString(mTime, 1) + "小时");
        }else {
            // From 10 hours on, whole hours are rounded at 30 minutes.
            double mTime = second / 3600 + (second % 3600 >= 1800 ? 1 : 0);
            sb.append(ObjectUtils.decimal2IntString(mTime, 1) + "小时");
        }

        return sb.toString();
    }


    /**
     * 将毫秒转换成天时分秒
     * @param time
     * @return
     */
    public static String getTimeCount(long time) {
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;

        Long day = time / dd;
        long hour = (time - day * dd) / hh;
        long minute = (time - day * dd - hh * hour) / mi;
        long second = (time - day * dd - hh * hour - mi * minute) / ss;

        StringBuffer sb = new StringBuffer();
        if(day>0) {
            sb.append(day + "天");
        }
        if(hour>0) {
            sb.append(hour + "小时");
        }
        if(minute>0) {
            sb.append(minute + "分");
        }
        // Seconds appear only when the minute part is 0: 3,661,000 ms gives "1小时1分", while
        // 86,405,000 ms gives "1天5秒".
        if(minute==0&&second>0) {
            sb.append(second + "秒");
        }
        return sb.toString();
    }

    public static String formatTime(String time){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("yyyy.MM.dd");
        // Stays "" when parsing fails.
        String createTime = "";
        try {
            Date date = simpleDateFormat.parse(time);
            createTime = simpleDateFormat2.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return createTime;
    }
}
