/*
 * A plain data holder for one product entry in a search result, read and written only through its
 * getters and setters. It does no checking, conversion or copying.
 */
package com.talletia.weidian.bean;

public class SearchResultGoodsInfo {
	/**
	 * ITEM and GRID are the int constants 0 and 1. Nothing in this class reads them.
	 */
	public static final int ITEM = 0;
	public static final int GRID = 1;

	/**
	 * The field names mix capitalised and underscore styles, and each accessor maps onto its field
	 * as written. For example, getCategory_id reads Category_id and setTitle writes Title.
	 */
	private String id;
	private String BrandName;
	private String Title;
	private String Seo_keywords;
	private String Zhaiyao;
	private String ImgUrl;
	private String CategoryName;
	/**
	 * The flag-like fields status, isSys, isDelete, isws and is_share are kept as raw Strings.
	 * Callers compare them as text, because nothing here turns them into booleans.
	 */
	private String status;
	private String isSys;
	private String isDelete;
	private String isws;
	private String orgId;
	private String is_share;
	/**
	 * update_time stays an unparsed String. Any date handling is left to the caller.
	 */
	private String update_time;
	private String extType;
	private String extProductID;
	private int Category_id;
	private int stock_quantity;
	/**
	 * All price and count fields are plain ints with no scaling applied here. Only rebates holds
	 * fractions, as a double.
	 */
	private int Sell_price;
	private int Appid;
	private int SellCount;
	private int Market_price;
	private int CostPrice;
	private double rebates;
	/**
	 * shareAppid is typed Object, so it accepts any value. Readers must check or cast its type
	 * themselves.
	 */
	private Object shareAppid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public int getCategory_id() {
		return Category_id;
	}

	public void setCategory_id(int category_id) {
		this.Category_id = category_id;
	}

	public int getSell_price() {
		return Sell_price;
	}

	public void setSell_price(int sell_price) {
		this.Sell_price = sell_price;
	}

	public String getSeo_keywords() {
		return Seo_keywords;
	}

	public void setSeo_keywords(String seo_keywords) {
		this.Seo_keywords = seo_keywords;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		this.CategoryName = categoryName;
	}

	public int getAppid() {
		return Appid;
	}

	public void setAppid(int appid) {
		this.Appid = appid;
	}

	public int getSellCount() {
		return SellCount;
	}

	public void setSellCount(int sellCount) {
		this.SellCount = sellCount;
	}

	public int getMarket_price() {
		return Market_price;
	}

	public void setMarket_price(int market_price) {
		this.Market_price = market_price;
	}

	public int getCostPrice() {
		return CostPrice;
	}

	public void setCostPrice(int costPrice) {
		this.CostPrice = costPrice;
	}

	public String getZhaiyao() {
		return Zhaiyao;
	}

	public void setZhaiyao(String zhaiyao) {
		this.Zhaiyao = zhaiyao;
	}

	public String getBrandName() {
		return BrandName;
	}

	public void setBrandName(String brandName) {
		this.BrandName = brandName;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.ImgUrl = imgUrl;
	}

	/**
	 * Returns the stored object as is, which may be null if it was never set.
	 */
	public Object getShareAppid() {
		return shareAppid;
	}

	public void setShareAppid(Object shareAppid) {
		this.shareAppid = shareAppid;
	}

	public double getRebates() {
		return rebates;
	}

	public void setRebates(double rebates) {
		this.rebates = rebates;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public int getStock_quantity() {
		return stock_quantity;
	}

	public void setStock_quantity(int stock_quantity) {
		this.stock_quantity = stock_quantity;
	}

	public String getIs_share() {
		return is_share;
	}

	public void setIs_share(String is_share) {
		this.is_share = is_share;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getIsws() {
		return isws;
	}

	public void setIsws(String isws) {
		this.isws = isws;
	}

	public String getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(String isDelete) {
		this.isDelete = isDelete;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getIsSys() {
		return isSys;
	}

	public void setIsSys(String isSys) {
		this.isSys = isSys;
	}

	public String getExtType() {
		return extType;
	}

	public void setExtType(String extType) {
		this.extType = extType;
	}

	public String getExtProductID() {
		return extProductID;
	}

	public void setExtProductID(String extProductID) {
		this.extProductID = extProductID;
	}
}
