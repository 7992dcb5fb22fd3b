/*
 * Holds a single list of home content entries, which starts null rather than empty.
 */
package com.zendarel.miguplay.model.bean.gamedetailbean;

import com.zendarel.miguplay.model.bean.homecontentbeen.NewHomeContentBeen;

import java.util.ArrayList;

public class CatcheHomeData {

    public ArrayList<NewHomeContentBeen> newHomeContentBeens = null;
}
