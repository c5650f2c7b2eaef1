/*
 * Single field holding the list of image strings for the moxibustion detail ads.
 */
package com.pelbetia.info;

import java.util.List;

/** 艾灸详情的广告图片 */
public class MoxibustInfo {
	public List<String> imglist;
}
