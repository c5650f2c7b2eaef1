package com.pelbetia.info;

/** 热门团购商品 */
public class VipGroupgoodInfo {
	public Product product;
	public Group group;
	public String desc;
	public String gid;
	public boolean tuijian;// 推荐
	public String tag;// specials 专享, discount 折扣, ...
	public long price;// 分
	public long updatetime;

	public static class Product {
		public String _id;
		public long amount;// 分
	}

	public static class Group {
		public int discount;// 折扣, 百分比
	}
}
