/*
 * Login response fields; vip is stored as a string, not a boolean.
 */
package com.pelbetia.info;

/** 登录结果 */
public class LoginInfo {
	public String sessionkey;
	public String token;
	public String name;
	public String uuid;
	public String vip;// "true" / "false"
	public String vip_title;// vip身份描述
}
