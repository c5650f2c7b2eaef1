package com.pelbetia.info;

import java.io.Serializable;

/** 服务卡 */
public class ServiceCardInfo implements Serializable {
	public String _id;
	public String name;
	public String desc;
	public String allot;// doctor 指定医生, group 指定诊所
}
