/*
 * Carries one goods item between screens. It is Serializable so it can travel as the "goods"
 * intent extra and as a fragment argument, and the quantity chosen on the details screen rides
 * along in goodsNum. Prices, counts and limits are kept as the strings received, and callers parse
 * them where they need numbers, as the order confirmation does with the price.
 */
package com.dalnelix.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品（在Intent中传递）
 */
public class Goods implements Serializable {

	/**
	 * A fixed serial id keeps serialized instances readable after compatible field changes,
	 * because Java otherwise derives the id from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private String goodsId;// 商品id
	private String goodsName;// 商品名字
	private String goodsNo;// 商品编号
	private String goodsImageUrl;// 商品图片
	private String goodsPrice;// 售价（按折扣）
	private String goodsMarketPrice;// 市场价
	private String sales_num;// 已售出
	private String store_nums;// 库存量
	private String supplier_price;// 进货价
	private String tsPrice;// 一单限额
	private String goodsunit;// 单位
	private String goodsWeight;// 重量
	private String goodsPinPai;// 品牌
	private String imgDetails;// 详情图片
	private String bannerImg;// 轮播图片
	/**
	 * GoodsDetailsFragment loops over this list to build its column of images, so it must be set
	 * before that fragment is shown.
	 */
	private List<String> imgList_details;// 详情图片列表
	/**
	 * It is typed as ArrayList, which matches the parameter type of
	 * ImageCycleView.setImageResources.
	 */
	private ArrayList<String> imgList_details_top;// 顶部图片列表
	/**
	 * The buying quantity is an int, unlike the other fields, because the confirmation screen
	 * multiplies the price by it and sends it as goods_amount.
	 */
	private int goodsNum;// 购买数量

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsNo() {
		return goodsNo;
	}

	public void setGoodsNo(String goodsNo) {
		this.goodsNo = goodsNo;
	}

	public String getGoodsImageUrl() {
		return goodsImageUrl;
	}

	public void setGoodsImageUrl(String goodsImageUrl) {
		this.goodsImageUrl = goodsImageUrl;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public String getGoodsMarketPrice() {
		return goodsMarketPrice;
	}

	public void setGoodsMarketPrice(String goodsMarketPrice) {
		this.goodsMarketPrice = goodsMarketPrice;
	}

	public String getSales_num() {
		return sales_num;
	}

	public void setSales_num(String sales_num) {
		this.sales_num = sales_num;
	}

	public String getStore_nums() {
		return store_nums;
	}

	public void setStore_nums(String store_nums) {
		this.store_nums = store_nums;
	}

	public void setSupplier_price(String supplier_price) {
		this.supplier_price = supplier_price;
	}

	public String getTsPrice() {
		return tsPrice;
	}

	public void setTsPrice(String tsPrice) {
		this.tsPrice = tsPrice;
	}

	public String getGoodsunit() {
		return goodsunit;
	}

	public void setGoodsunit(String goodsunit) {
		this.goodsunit = goodsunit;
	}

	public String getGoodsWeight() {
		return goodsWeight;
	}

	public void setGoodsWeight(String goodsWeight) {
		this.goodsWeight = goodsWeight;
	}

	public String getGoodsPinPai() {
		return goodsPinPai;
	}

	public void setGoodsPinPai(String goodsPinPai) {
		this.goodsPinPai = goodsPinPai;
	}

	public void setImgDetails(String imgDetails) {
		this.imgDetails = imgDetails;
	}

	public void setBannerImg(String bannerImg) {
		this.bannerImg = bannerImg;
	}

	public List<String> getImgList_details() {
		return imgList_details;
	}

	public void setImgList_details(List<String> imgList_details) {
		this.imgList_details = imgList_details;
	}

	public ArrayList<String> getImgList_details_top() {
		return imgList_details_top;
	}

	public void setImgList_details_top(ArrayList<String> imgList_details_top) {
		this.imgList_details_top = imgList_details_top;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}
}
