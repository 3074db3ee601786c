/*
 * Holds a supplier's profile and statistics: name, images, contact fields, tags, several counts
 * and a list of dated sales figures in the nested SalesBean. Unlike Merchant it does not implement
 * Serializable. All accessors pass values and list references through unchanged.
 */
package com.qualedex.myapplication.model;

import java.util.List;

/**
 * 厂家统计
 */
public class SupplierInfo {

    private String title;
    private String avatar;
    private String level_pic;
    private String phone;
    private String qq;
    private String address;
    private List<String> list_tags;
    /**
     * All five counts here are Strings, not ints, so totals or comparisons need parsing;
     * Integer.parseInt would throw on null or non-numeric text.
     */
    private String daifaNum;
    private String sellerNum;
    private String productNum;
    private String followNum;
    /**
     * salesNum is a separate String and is not derived from the sales list, so it need not equal
     * the sum of the SalesBean values.
     */
    private String salesNum;
    private List<SalesBean> sales;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getLevel_pic() {
        return level_pic;
    }

    public void setLevel_pic(String level_pic) {
        this.level_pic = level_pic;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<String> getList_tags() {
        return list_tags;
    }

    public void setList_tags(List<String> list_tags) {
        this.list_tags = list_tags;
    }

    public String getDaifaNum() {
        return daifaNum;
    }

    public void setDaifaNum(String daifaNum) {
        this.daifaNum = daifaNum;
    }

    public String getSellerNum() {
        return sellerNum;
    }

    public void setSellerNum(String sellerNum) {
        this.sellerNum = sellerNum;
    }

    public String getProductNum() {
        return productNum;
    }

    public void setProductNum(String productNum) {
        this.productNum = productNum;
    }

    public String getFollowNum() {
        return followNum;
    }

    public void setFollowNum(String followNum) {
        this.followNum = followNum;
    }

    public String getSalesNum() {
        return salesNum;
    }

    public void setSalesNum(String salesNum) {
        this.salesNum = salesNum;
    }

    public List<SalesBean> getSales() {
        return sales;
    }

    public void setSales(List<SalesBean> sales) {
        this.sales = sales;
    }

    public static class SalesBean {

        /**
         * Each entry pairs a date string with a float amount; float keeps about seven significant
         * digits, so 12345678 is stored exactly but 123456789 becomes 123456792.
         */
        private String date;
        private float num;

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public float getNum() {
            return num;
        }

        public void setNum(float num) {
            this.num = num;
        }
    }
}
