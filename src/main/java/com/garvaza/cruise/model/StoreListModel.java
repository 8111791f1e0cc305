/*
 * Holds one store or service entry as a plain mutable record, with private fields paired with
 * public getters and setters and no validation, derived values or logic between them. A caller
 * fills an instance field by field and reads the same values back unchanged. Besides the store
 * details, it carries trade, refund and rating state, plus a success flag and error text read
 * through Success() and Error(). Nothing here synchronizes access, so an instance shared across
 * threads needs outside coordination.
 */
package com.garvaza.cruise.model;

public class StoreListModel {
    /**
     * Numeric fields start at 0 and boolean fields at false, so an unset value reads the same as a
     * real zero or false; a caller that must tell them apart needs some other signal.
     */
    private int ID;
    private int StoreID;
    private int ServiceCode;
    private String Theme;
    private String Feature;
    private String Remark;
    private String CallPhone;
    private String ShareUri;
    private String Range;
    /**
     * Lat and Lng are stored as given with no range check, and both read 0.0 until set.
     */
    private double Lat;
    private double Lng;
    private double Discount;
    private String Icon;
    private int Classes;
    private String Locate;
    private String ImgUri;
    private double Distance;
    /**
     * Sales and Collects are kept as text rather than numbers, so a caller that sorts or adds them
     * must parse them first and handle a null or non-numeric value.
     */
    private String Sales;
    private String Collects;
    /**
     * Price, RefundAmount and Freight are binary doubles, so decimal amounts are not exact; for
     * example, adding 0.1 and 0.2 gives 0.30000000000000004, not 0.3.
     */
    private double Price;
    private double RefundAmount;

    /**
     * Freight is declared below this accessor, which is legal because Java fields are visible
     * throughout the class; the value is 0.0 until setFreight runs.
     */
    public double getFreight() {
        return Freight;
    }

    /**
     * The parameter differs from the field only in case, so the bare assignment reaches the field;
     * renaming the parameter to Freight would make this assign the parameter to itself and leave
     * the field unchanged.
     */
    public void setFreight(double freight) {
        Freight = freight;
    }

    private double Freight;
    /**
     * MarkPrice is text while Price is a double, so comparing the two requires parsing MarkPrice
     * first.
     */
    private String MarkPrice;
    /**
     * The Score fields are boxed Float and start as null; assigning one to a primitive float
     * unboxes it and throws NullPointerException while it is still unset.
     */
    private Float Score;
    private Float Score1;
    private Float Score2;
    private Float Score3;
    private String Loc1;
    private String Loc2;
    private String Loc3;
    private String Merchant;
    private boolean IsCollect;
    private int Count;
    private int Postion;
    /**
     * Each status code and its Info text are set by separate setters, and nothing here keeps the
     * two in step.
     */
    private int TradeStatus;
    private String TradeStatusInfo;
    private int TradeRefundStatus;
    private String TradeRefundStatusInfo;
    private boolean TradeRating;
    private int Kind;
    private int Average;
    /**
     * TradeDate, WorkBegin and WorkEnd are stored as whatever text the setter received, with no
     * parsing or format check.
     */
    private String TradeDate;
    private String WorkBegin;
    private String WorkEnd;
    private String SpecsDetails;
    private String RefundDisagree;
    private boolean success;
    private String error;
    /**
     * DScore is a primitive double, unlike the nullable Float scores, so an unset DScore reads as
     * 0.0 rather than null.
     */
    private double DScore;
    private String cost;

    public String getSpecsDetails() {
        return SpecsDetails;
    }

    public void setSpecsDetails(String specsDetails) {
        SpecsDetails = specsDetails;
    }

    public double getDScore() {
        return DScore;
    }

    public void setDScore(double DScore) {
        this.DScore = DScore;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    /**
     * Success() and Error() lack the get or is prefix, so JavaBeans introspection sees success and
     * error only as write-only properties through their setters.
     */
    public boolean Success() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String Error() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getID() {
        return ID;
    }

    /**
     * Setters whose parameter has the same name as the field need this. to reach the field;
     * without it, the parameter is assigned to itself.
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    public int getStoreID() {
        return StoreID;
    }

    public void setStoreID(int StoreID) {
        this.StoreID = StoreID;
    }

    public int getServiceCode() {
        return ServiceCode;
    }

    public void setServiceCode(int ServiceCode) {
        this.ServiceCode = ServiceCode;
    }

    public String getTheme() {
        return Theme;
    }

    public void setTheme(String Theme) {
        this.Theme = Theme;
    }

    public String getFeature() {
        return Feature;
    }

    public void setFeature(String Feature) {
        this.Feature = Feature;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getCallPhone() {
        return CallPhone;
    }

    public void setCallPhone(String CallPhone) {
        this.CallPhone = CallPhone;
    }

    public String getShareUri() {
        return ShareUri;
    }

    public void setShareUri(String ShareUri) {
        this.ShareUri = ShareUri;
    }

    public String getRange() {
        return Range;
    }

    public void setRange(String Range) {
        this.Range = Range;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double Lat) {
        this.Lat = Lat;
    }

    public double getLng() {
        return Lng;
    }

    public void setLng(double Lng) {
        this.Lng = Lng;
    }

    public double getDiscount() {
        return Discount;
    }

    public void setDiscount(double Discount) {
        this.Discount = Discount;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String Icon) {
        this.Icon = Icon;
    }

    public int getClasses() {
        return Classes;
    }

    public void setClasses(int Classes) {
        this.Classes = Classes;
    }

    public String getLocate() {
        return Locate;
    }

    public void setLocate(String Locate) {
        this.Locate = Locate;
    }

    public String getImgUri() {
        return ImgUri;
    }

    public void setImgUri(String ImgUri) {
        this.ImgUri = ImgUri;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double Distance) {
        this.Distance = Distance;
    }

    public String getSales() {
        return Sales;
    }

    public void setSales(String Sales) {
        this.Sales = Sales;
    }

    public String getCollects() {
        return Collects;
    }

    public void setCollects(String Collects) {
        this.Collects = Collects;
    }

    public int getKind() {
        return Kind;
    }

    public void setKind(int Kind) {
        this.Kind = Kind;
    }

    public int getAverage() {
        return Average;
    }

    public void setAverage(int Average) {
        this.Average = Average;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double Price) {
        this.Price = Price;
    }

    public double getRefundAmount() {
        return RefundAmount;
    }

    public void setRefundAmount(double RefundAmount) {
        this.RefundAmount = RefundAmount;
    }

    public String getMarkPrice() {
        return MarkPrice;
    }

    public void setMarkPrice(String MarkPrice) {
        this.MarkPrice = MarkPrice;
    }

    public Float getScore() {
        return Score;
    }

    public void setScore(Float Score) {
        this.Score = Score;
    }

    public Float getScore1() {
        return Score1;
    }

    public void setScore1(Float Score1) {
        this.Score1 = Score1;
    }

    public Float getScore2() {
        return Score2;
    }

    public void setScore2(Float Score2) {
        this.Score2 = Score2;
    }

    public Float getScore3() {
        return Score3;
    }

    public void setScore3(Float Score3) {
        this.Score3 = Score3;
    }

    public String getLoc1() {
        return Loc1;
    }

    public void setLoc1(String Loc1) {
        this.Loc1 = Loc1;
    }

    public String getLoc2() {
        return Loc2;
    }

    public void setLoc2(String Loc2) {
        this.Loc2 = Loc2;
    }

    public String getLoc3() {
        return Loc3;
    }

    public void setLoc3(String Loc3) {
        this.Loc3 = Loc3;
    }

    public String getMerchant() {
        return Merchant;
    }

    public void setMerchant(String Merchant) {
        this.Merchant = Merchant;
    }

    /**
     * Under JavaBeans naming, this getter exposes a boolean property called isCollect, not
     * collect.
     */
    public boolean getIsCollect() {
        return IsCollect;
    }

    public void setIsCollect(boolean IsCollect) {
        this.IsCollect = IsCollect;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public int getPostion() {
        return Postion;
    }

    public void setPostion(int Postion) {
        this.Postion = Postion;
    }

    public int getTradeStatus() {
        return TradeStatus;
    }

    public void setTradeStatus(int TradeStatus) {
        this.TradeStatus = TradeStatus;
    }

    public String getTradeStatusInfo() {
        return TradeStatusInfo;
    }

    public void setTradeStatusInfo(String TradeStatusInfo) {
        this.TradeStatusInfo = TradeStatusInfo;
    }

    public int getTradeRefundStatus() {
        return TradeRefundStatus;
    }

    public void setTradeRefundStatus(int TradeRefundStatus) {
        this.TradeRefundStatus = TradeRefundStatus;
    }

    public String getTradeRefundStatusInfo() {
        return TradeRefundStatusInfo;
    }

    public void setTradeRefundStatusInfo(String TradeRefundStatusInfo) {
        this.TradeRefundStatusInfo = TradeRefundStatusInfo;
    }

    public boolean getTradeRating() {
        return TradeRating;
    }

    public void setTradeRating(boolean TradeRating) {
        this.TradeRating = TradeRating;
    }

    public String getTradeDate() {
        return TradeDate;
    }

    public void setTradeDate(String TradeDate) {
        this.TradeDate = TradeDate;
    }

    public String getWorkBegin() {
        return WorkBegin;
    }

    /**
     * WorkBegin and WorkEnd are set independently, with no check that the end comes after the
     * beginning.
     */
    public void setWorkBegin(String workBegin) {
        WorkBegin = workBegin;
    }

    public String getWorkEnd() {
        return WorkEnd;
    }

    public void setWorkEnd(String workEnd) {
        WorkEnd = workEnd;
    }

    public String getRefundDisagree() {
        return RefundDisagree;
    }

    public void setRefundDisagree(String RefundDisagree) {
        this.RefundDisagree = RefundDisagree;
    }

}
