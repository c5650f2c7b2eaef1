/*
 * One priced product of a moxibustion package, with the amount in fen.
 */
package com.pelbetia.info;

/** 艾灸套餐的一档产品 */
public class AcupunctureProductInfo {
	public String _id;
	public String gid;
	public long amount;// 分
}
