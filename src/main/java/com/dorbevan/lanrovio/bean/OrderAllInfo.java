/*
 * Holds one page of orders together with its paging numbers. Values are set one at a time, orders
 * are appended through add, and toString is the only read-out shown.
 */
package com.dorbevan.lanrovio.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a user's shop orders.
 */
public class OrderAllInfo {
    private int pageNum;
    private int pageSize;
    private int totalCount;
    private String userId;
    /**
     * add appends without clearing or checking, so adding the same order twice keeps both entries.
     */
    private final List<OrderInfo> orders = new ArrayList<>();

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void add(OrderInfo order) {
        orders.add(order);
    }

    @Override
    public String toString() {
        return "OrderAllInfo{pageNum=" + pageNum + ", pageSize=" + pageSize + ", totalCount=" + totalCount
                + ", userId='" + userId + "', orders=" + orders + "}";
    }
}
