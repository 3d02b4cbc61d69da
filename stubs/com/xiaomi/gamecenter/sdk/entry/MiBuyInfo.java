package com.xiaomi.gamecenter.sdk.entry;

/* 替身：小米游戏中心的购买信息。Stand-in for the Xiaomi game center's purchase info. */
public class MiBuyInfo {

	public String cpOrderId, cpUserInfo, productCode;
	public int count;

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public void setCpUserInfo(String cpUserInfo) {
		this.cpUserInfo = cpUserInfo;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
