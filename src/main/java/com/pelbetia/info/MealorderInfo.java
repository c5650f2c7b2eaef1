package com.pelbetia.info;

import java.io.Serializable;
import java.util.List;

/** 会员套餐订单 */
public class MealorderInfo implements Serializable {
	public String status;// complete 已完成
	public long expiretime;
	public String ctype;// 卡类, 如 platinum-card
	public String name;
	public String gname;// 服务医馆
	public String addr;
	public String phone;// 多个号码以 "/" 分隔
	public List<Items> items;

	public static class Items implements Serializable {
		public String desc;
		public int num;// 剩余次数
	}
}
