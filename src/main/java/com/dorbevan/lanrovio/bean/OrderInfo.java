/*
 * Holds the display fields of one order. The setters fill them in, and toString is the only way
 * shown to read them back, listing every field.
 */
package com.dorbevan.lanrovio.bean;

/**
 * One shop order.
 */
public class OrderInfo {
    private String serverName;
    private String imgUrl;
    private String statu;//订单状态
    private String productName;
    /**
     * Unit price. payAmout holds the amount actually paid and is set separately; nothing here
     * derives it from productPrice and buyCount.
     */
    private double productPrice;
    private int buyCount;
    private double payAmout;//实付金额
    private String orderDetailUrl;
    private String showTime;

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setStatu(String statu) {
        this.statu = statu;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public void setPayAmout(double payAmout) {
        this.payAmout = payAmout;
    }

    public void setOrderDetailUrl(String orderDetailUrl) {
        this.orderDetailUrl = orderDetailUrl;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    /**
     * Prints the status and amounts ahead of the URLs and time. Fields never set appear as the
     * text null.
     */
    @Override
    public String toString() {
        return "OrderInfo{serverName='" + serverName + "', statu='" + statu + "', productName='" + productName
                + "', productPrice=" + productPrice + ", buyCount=" + buyCount + ", payAmout=" + payAmout
                + ", imgUrl='" + imgUrl + "', orderDetailUrl='" + orderDetailUrl + "', showTime='" + showTime + "'}";
    }
}
