/*
 * Doctor record; the average rating is rate divided by rated, so 45 over 10 gives 4.5.
 */
package com.pelbetia.info;

import java.io.Serializable;

/** 医生 */
public class AskDoctorExpertInfo implements Serializable {
	public String uuid;
	public long updatetime;
	public String name;
	public String orgnization;
	public String title;// 职称
	public String price;
	public String bought;// 购买人数
	public String rate;// 评分总和
	public String rated;// 评分人数
	public String skill;
}
