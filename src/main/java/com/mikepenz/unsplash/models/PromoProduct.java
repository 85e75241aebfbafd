/*
 * Holds one promoted product record as Gson maps it from JSON, with every key bound to a private
 * String field through @SerializedName. Gson writes those fields directly by reflection, so the
 * getters and setters serve only application code that reads or changes a record afterward.
 * PromoProductList carries a list of these records in its result field. No field is parsed or
 * validated here: numbers, links and flags all arrive and stay as raw text.
 */
package com.mikepenz.unsplash.models;

import com.google.gson.annotations.SerializedName;

public class PromoProduct {

    @SerializedName("Cid")
    private String cid;
    @SerializedName("Commission")
    private String commission;
    @SerializedName("Commission_jihua")
    private String commissionJihua;
    @SerializedName("Commission_queqiao")
    private String commissionQueqiao;
    @SerializedName("D_title")
    private String dTitle;
    @SerializedName("Dsr")
    private String dsr;
    @SerializedName("GoodsID")
    private String goodsID;
    /**
     * ID and GoodsID are separate keys held in separate fields; getID returns only this one.
     */
    @SerializedName("ID")
    private String iD;
    @SerializedName("Introduce")
    private String introduce;
    /**
     * IsTmall is a string, not a boolean.
     */
    @SerializedName("IsTmall")
    private String isTmall;
    @SerializedName("Jihua_link")
    private String jihuaLink;
    @SerializedName("Jihua_shenhe")
    private String jihuaShenhe;
    /**
     * Prices are kept as text, so comparing or summing them needs parsing first; as strings,
     * "9.90" sorts above "19.90".
     */
    @SerializedName("Org_Price")
    private String orgPrice;
    @SerializedName("Pic")
    private String pic;
    @SerializedName("Price")
    private String price;
    @SerializedName("Quan_condition")
    private String quanCondition;
    @SerializedName("Quan_id")
    private String quanId;
    @SerializedName("Quan_link")
    private String quanLink;
    @SerializedName("Quan_m_link")
    private String quanMLink;
    @SerializedName("Quan_price")
    private String quanPrice;
    @SerializedName("Quan_receive")
    private String quanReceive;
    @SerializedName("Quan_surplus")
    private String quanSurplus;
    @SerializedName("Quan_time")
    private String quanTime;
    @SerializedName("Que_siteid")
    private String queSiteid;
    /**
     * Sales_num is text too; sorting records by it as strings puts "10" before "9".
     */
    @SerializedName("Sales_num")
    private String salesNum;
    @SerializedName("SellerID")
    private String sellerID;
    @SerializedName("Title")
    private String title;
    @SerializedName("Yongjin_type")
    private String yongjinType;

    /**
     * Getters return whatever Gson stored; a key absent from the JSON leaves its field null, so
     * callers cannot assume a non-null string.
     */
    public String getCid() {
        return cid;
    }

    /**
     * Setters overwrite the field with no check, so null or empty input is stored as given.
     */
    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getCommissionJihua() {
        return commissionJihua;
    }

    public void setCommissionJihua(String commissionJihua) {
        this.commissionJihua = commissionJihua;
    }

    public String getCommissionQueqiao() {
        return commissionQueqiao;
    }

    public void setCommissionQueqiao(String commissionQueqiao) {
        this.commissionQueqiao = commissionQueqiao;
    }

    /**
     * Accessor names such as getDTitle have no effect on parsing, since Gson binds fields, not
     * methods.
     */
    public String getDTitle() {
        return dTitle;
    }

    public void setDTitle(String dTitle) {
        this.dTitle = dTitle;
    }

    public String getDsr() {
        return dsr;
    }

    public void setDsr(String dsr) {
        this.dsr = dsr;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getID() {
        return iD;
    }

    public void setID(String iD) {
        this.iD = iD;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    /**
     * Returns the raw IsTmall text, so any test on it must compare strings.
     */
    public String getIsTmall() {
        return isTmall;
    }

    public void setIsTmall(String isTmall) {
        this.isTmall = isTmall;
    }

    public String getJihuaLink() {
        return jihuaLink;
    }

    public void setJihuaLink(String jihuaLink) {
        this.jihuaLink = jihuaLink;
    }

    public String getJihuaShenhe() {
        return jihuaShenhe;
    }

    public void setJihuaShenhe(String jihuaShenhe) {
        this.jihuaShenhe = jihuaShenhe;
    }

    public String getOrgPrice() {
        return orgPrice;
    }

    public void setOrgPrice(String orgPrice) {
        this.orgPrice = orgPrice;
    }

    /**
     * Pic is returned as received; nothing here checks that it is a usable URL.
     */
    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getQuanCondition() {
        return quanCondition;
    }

    public void setQuanCondition(String quanCondition) {
        this.quanCondition = quanCondition;
    }

    public String getQuanId() {
        return quanId;
    }

    public void setQuanId(String quanId) {
        this.quanId = quanId;
    }

    /**
     * Quan_link and Quan_m_link map to separate fields, so setting one leaves the other unchanged.
     */
    public String getQuanLink() {
        return quanLink;
    }

    public void setQuanLink(String quanLink) {
        this.quanLink = quanLink;
    }

    public String getQuanMLink() {
        return quanMLink;
    }

    public void setQuanMLink(String quanMLink) {
        this.quanMLink = quanMLink;
    }

    public String getQuanPrice() {
        return quanPrice;
    }

    public void setQuanPrice(String quanPrice) {
        this.quanPrice = quanPrice;
    }

    public String getQuanReceive() {
        return quanReceive;
    }

    public void setQuanReceive(String quanReceive) {
        this.quanReceive = quanReceive;
    }

    public String getQuanSurplus() {
        return quanSurplus;
    }

    public void setQuanSurplus(String quanSurplus) {
        this.quanSurplus = quanSurplus;
    }

    public String getQuanTime() {
        return quanTime;
    }

    public void setQuanTime(String quanTime) {
        this.quanTime = quanTime;
    }

    public String getQueSiteid() {
        return queSiteid;
    }

    public void setQueSiteid(String queSiteid) {
        this.queSiteid = queSiteid;
    }

    public String getSalesNum() {
        return salesNum;
    }

    public void setSalesNum(String salesNum) {
        this.salesNum = salesNum;
    }

    public String getSellerID() {
        return sellerID;
    }

    public void setSellerID(String sellerID) {
        this.sellerID = sellerID;
    }

    /**
     * Title is a separate key from D_title; each accessor pair reads and writes only its own
     * field.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getYongjinType() {
        return yongjinType;
    }

    /**
     * Like the other setters, this one changes the instance in place; records are mutable, so a
     * change is visible to every holder of the reference.
     */
    public void setYongjinType(String yongjinType) {
        this.yongjinType = yongjinType;
    }

}
