/*
 * A mutable data holder for one cart or order line, with a plain getter and setter per field so it
 * can be filled field by field or by JSON binding. Beyond plain assignment, only the price and the
 * two booleans behave in a way worth noting. The confirm-order page reads the store grouping flag
 * to decide where a store header appears.
 */
package com.talletia.weidian.bean;

/**
 * 购物车或下单中的一个商品行。购物车列表逐项赋值；确认订单页用fastjson解析传入的JSON数组，
 * 其中商家名和电话的键为BusinessName、BusinessPhone。type：1商品、2赠品。
 */
public class ShoppingcartProductInfo {

	private int id;
	private int goodsid;
	private int skuid;
	private int goodsnum;
	private int storeid;
	private int stock;
	private String businessName;
	private String businessPhone;
	private String title;
	private String img_url;
	private String zhaiyao;
	/**
	 * Stored as a String, so the product/gift codes are compared as text values such as "1" or
	 * "2", not as ints.
	 */
	private String type;
	/**
	 * Kept as a String, like the other id-like fields below.
	 */
	private String parentid;
	private String storeName;
	/**
	 * Each option group (unit, color, package) stores an id, a title and a base title, all as
	 * Strings.
	 */
	private String unit_id;
	private String unit_title;
	private String unit_basetitle;
	private String color_id;
	private String color_title;
	private String color_basetitle;
	private String package_id;
	private String package_title;
	private String package_basetitle;
	private String activityid;
	private String orderStyleid;
	/**
	 * Boxed Double, so it is null until setCurrentPrice is called; unboxing it before then throws
	 * a NullPointerException.
	 */
	private Double currentPrice;
	/**
	 * Primitive, so it defaults to false; lines start unchecked unless setIsChecked(true) is
	 * called.
	 */
	private boolean isChecked;
	/** 同一商家的第一个商品，确认订单页在它上面显示商家栏 */
	private boolean brandGroupFirstProudct;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(int goodsid) {
		this.goodsid = goodsid;
	}

	public int getSkuid() {
		return skuid;
	}

	public void setSkuid(int skuid) {
		this.skuid = skuid;
	}

	public int getGoodsnum() {
		return goodsnum;
	}

	public void setGoodsnum(int goodsnum) {
		this.goodsnum = goodsnum;
	}

	public int getStoreid() {
		return storeid;
	}

	public void setStoreid(int storeid) {
		this.storeid = storeid;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getBusinessPhone() {
		return businessPhone;
	}

	public void setBusinessPhone(String businessPhone) {
		this.businessPhone = businessPhone;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	/**
	 * Only a setter exists for this field, so the value cannot be read back through this class.
	 */
	public void setZhaiyao(String zhaiyao) {
		this.zhaiyao = zhaiyao;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getUnit_id() {
		return unit_id;
	}

	public void setUnit_id(String unit_id) {
		this.unit_id = unit_id;
	}

	public String getUnit_title() {
		return unit_title;
	}

	public void setUnit_title(String unit_title) {
		this.unit_title = unit_title;
	}

	public String getUnit_basetitle() {
		return unit_basetitle;
	}

	public void setUnit_basetitle(String unit_basetitle) {
		this.unit_basetitle = unit_basetitle;
	}

	public String getColor_id() {
		return color_id;
	}

	public void setColor_id(String color_id) {
		this.color_id = color_id;
	}

	public String getColor_title() {
		return color_title;
	}

	public void setColor_title(String color_title) {
		this.color_title = color_title;
	}

	public String getColor_basetitle() {
		return color_basetitle;
	}

	public void setColor_basetitle(String color_basetitle) {
		this.color_basetitle = color_basetitle;
	}

	public String getPackage_id() {
		return package_id;
	}

	public void setPackage_id(String package_id) {
		this.package_id = package_id;
	}

	public String getPackage_title() {
		return package_title;
	}

	public void setPackage_title(String package_title) {
		this.package_title = package_title;
	}

	public String getPackage_basetitle() {
		return package_basetitle;
	}

	public void setPackage_basetitle(String package_basetitle) {
		this.package_basetitle = package_basetitle;
	}

	public String getActivityid() {
		return activityid;
	}

	public void setActivityid(String activityid) {
		this.activityid = activityid;
	}

	public String getOrderStyleid() {
		return orderStyleid;
	}

	public void setOrderStyleid(String orderStyleid) {
		this.orderStyleid = orderStyleid;
	}

	/**
	 * May return null if no price was ever set, because the field is boxed.
	 */
	public Double getCurrentPrice() {
		return currentPrice;
	}

	/**
	 * Takes a primitive double and autoboxes it, so a null price can never be set back once one is
	 * assigned.
	 */
	public void setCurrentPrice(double currentPrice) {
		this.currentPrice = currentPrice;
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * The setter is named setIsChecked while the getter is isChecked; both act on the same field.
	 */
	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isBrandGroupFirstProudct() {
		return brandGroupFirstProudct;
	}

	public void setBrandGroupFirstProudct(boolean brandGroupFirstProudct) {
		this.brandGroupFirstProudct = brandGroupFirstProudct;
	}
}
