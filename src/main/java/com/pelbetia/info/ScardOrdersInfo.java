/*
 * Service card order line with its remaining count; the alias, name, description and image of the
 * service item are nested under attach.scard3.
 */
package com.pelbetia.info;

/** 服务卡订单项 */
public class ScardOrdersInfo {
	public String _id;
	public String rcode;
	public int times;// 剩余次数
	public Attach attach;

	public static class Attach {
		public Scard3 scard3;
	}

	public static class Scard3 {
		public String alias;// phone-consult, image-text, report-analyse, visit-card, ...
		public String name;
		public String desc;
		public String image;
	}
}
