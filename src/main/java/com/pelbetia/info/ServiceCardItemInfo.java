/*
 * One service item of a card, with its image, name and description.
 */
package com.pelbetia.info;

/** 服务卡包含的服务项目 */
public class ServiceCardItemInfo {
	public String image;
	public String name;
	public String desc;
}
