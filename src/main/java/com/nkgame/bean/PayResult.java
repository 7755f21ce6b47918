package com.nkgame.bean;

/**
 * What a pay channel hands to the game's pay listener: the order and the channel it went through.
 */
public class PayResult {
    private String orderID;
    private String productID;
    private String amount;
    private String receipt;
    private String channel;

    public PayResult() {
    }

    public PayResult(String orderID, String productID, String amount, String receipt) {
        this.orderID = orderID;
        this.productID = productID;
        this.amount = amount;
        this.receipt = receipt;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
