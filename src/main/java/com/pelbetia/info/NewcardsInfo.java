package com.pelbetia.info;

import java.io.Serializable;
import java.util.List;

/** 会员卡类 */
public class NewcardsInfo implements Serializable {
	public String type;// health-card, platinum-card, diamond-card, maxtor-card, jinzuan-card, zhizun-card
	public String name;
	public List<Items> items;

	public static class Items implements Serializable {
		public String value;
	}
}
