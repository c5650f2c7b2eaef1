/*
 * Favourite record that holds only its creation time.
 */
package com.pelbetia.info;

/** 收藏记录 */
public class CollretListInfo {
	public long createtime;
}
