package com.dalnelix.model;

import java.util.ArrayList;
import java.util.List;

import com.dalnelix.entity.BankCard;

/**
 * 全局数据
 */
public class Data {

	/** 支付平台的银行列表 */
	public static List<BankCard> BankCardList = new ArrayList<BankCard>();
}
