package com.pelbetia.info;

/** 服务器返回的错误, 如 E0100003 */
public class ErrorInfo {
	public String code;

	public ErrorInfo(String code) {
		this.code = code;
	}
}
