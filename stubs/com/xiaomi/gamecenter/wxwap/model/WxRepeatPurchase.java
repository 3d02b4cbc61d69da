package com.xiaomi.gamecenter.wxwap.model;

/* 替身：小米微信支付的购买信息。Stand-in for Xiaomi WeChat pay's purchase info. */
public class WxRepeatPurchase {

	public String cpOrderId, chargeCode;

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public void setChargeCode(String chargeCode) {
		this.chargeCode = chargeCode;
	}
}
