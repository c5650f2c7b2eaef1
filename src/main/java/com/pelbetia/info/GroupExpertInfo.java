/*
 * Clinic record with a moxibustion package priced in fen; Moxgood is Serializable too, so the
 * whole object fits in a Bundle.
 */
package com.pelbetia.info;

import java.io.Serializable;

/** 诊所(团体), 艾灸套餐的诊所 */
public class GroupExpertInfo implements Serializable {
	public String uuid;
	public String orgnization;
	public String area;
	public String city;
	public long updatetime;
	public boolean tuijian;// 热销
	public Moxgood moxgood;

	public static class Moxgood implements Serializable {
		public String title;
		public String sketch;
		public long price;// 分
		public String desc;
	}
}
