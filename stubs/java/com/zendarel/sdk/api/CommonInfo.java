// Stand-in (stubs/): the order data of the phone-bill pay SDK com.zendarel.sdk.api.
package com.zendarel.sdk.api;

import java.io.Serializable;

public class CommonInfo implements Serializable {
    private String tel;
    private String price;
    private String redUsrId;

    public String getTel() { return tel; }
    public void setTel(String tel) { this.tel = tel; }
    /** Price in fen (1/100 yuan), as text. */
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getRedUsrId() { return redUsrId; }
    public void setRedUsrId(String redUsrId) { this.redUsrId = redUsrId; }
}
