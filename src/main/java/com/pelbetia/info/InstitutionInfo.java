/*
 * Partner institution record with a contact phone, review text and rating.
 */
package com.pelbetia.info;

/** 合作机构 */
public class InstitutionInfo {
	public String name;
	public long createtime;
	public String phone;
	public String review;
	public String rate;// 评分
}
