/*
 * Holds one navigation item's two image strings, a before image and an after image; the
 * constructor sets both and setters can replace either.
 */
package com.zendarel.miguplay.model.bean.rsp.home;

public class NavigationBean {

    private String sBeforImg;
    private String sAfterImg;

    public String getsBeforImg() {
        return sBeforImg;
    }

    public void setsBeforImg(String sBeforImg) {
        this.sBeforImg = sBeforImg;
    }

    public String getsAfterImg() {
        return sAfterImg;
    }

    public void setsAfterImg(String sAfterImg) {
        this.sAfterImg = sAfterImg;
    }


    /**
     * There is no no-arg constructor, so both images must be supplied at creation.
     */
    public NavigationBean(String sBeforImg, String sAfterImg) {
        this.sBeforImg = sBeforImg;
        this.sAfterImg = sAfterImg;
    }
}
