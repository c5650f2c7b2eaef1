/*
 * Customer record that SqliteManager stores in the local user table.
 */
package com.pelbetia.info;

/** 客户资料 */
public class UserInfo {
	public String uuid;
	public String name;
	public String mobile;
}
