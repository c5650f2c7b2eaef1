package com.pelbetia.info;

/** 合作机构 */
public class InstitutionInfo {
	public String name;
	public long createtime;
}
