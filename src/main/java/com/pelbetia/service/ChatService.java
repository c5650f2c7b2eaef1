/*
 * A service that cannot be bound: onBind returns null, so it can only be started.
 */
package com.pelbetia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 登录后启动的聊天服务（聊天功能不在本工程中）
 */
public class ChatService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
