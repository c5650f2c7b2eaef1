package com.pelbetia.info;

import java.io.Serializable;

/** 已购买的金卡以上卡 */
public class GoldenCardInfo implements Serializable {
	public String estate;// normal 正常
}
