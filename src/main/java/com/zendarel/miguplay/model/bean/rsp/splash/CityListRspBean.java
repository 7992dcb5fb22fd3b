/*
 * Response type whose BaseRspBean payload is Data, which carries its own returnCode and message
 * plus a ResultData of hot cities and grouped city entries.
 */
package com.zendarel.miguplay.model.bean.rsp.splash;

import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;

import java.util.List;
import java.util.Map;

public class CityListRspBean extends BaseRspBean<CityListRspBean.Data> {
    public class Data {
        public String returnCode;

        public String message;

        public ResultData resultData;

    }

    public class ResultData {

        public List<String> hotCityList;

        /**
         * Each list entry is a map from a string key to the CityBean list filed under that key.
         */
        public List<Map<String, List<CityBean>>> cityList;

    }

    public class CityBean {

        public String firstCharacter;

        public String pinyinName;

        public String district;

        public String acronym;
    }
}
