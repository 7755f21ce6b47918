package com.nkgame;

import java.io.Serializable;

/**
 * The order the game hands to a pay channel: the game server's order id, and the sign, which for
 * Alipay is the address of the pay page.
 */
public class NKPayInfo implements Serializable {
    private String orderID;
    private String sign;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
