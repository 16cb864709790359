/*
 * Holds a bank's code, name and card type as plain strings. Instances of this class make up the
 * shared bank list in Data.
 */
package com.dalnelix.entity;

/**
 * 银行卡
 */
public class BankCard {

	private String bankCode;// 银行code
	private String bankName;// 银行名字
	private String bankCardType;// 卡类型

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setBankCardType(String bankCardType) {
		this.bankCardType = bankCardType;
	}
}
