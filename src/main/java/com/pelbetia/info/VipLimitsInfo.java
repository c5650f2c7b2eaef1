/*
 * VIP package record holding only a title; Serializable so it fits in a Bundle.
 */
package com.pelbetia.info;

import java.io.Serializable;

/** VIP套餐 */
public class VipLimitsInfo implements Serializable {
	public String title;
}
