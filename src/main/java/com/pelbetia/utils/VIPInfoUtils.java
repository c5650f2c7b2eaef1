/*
 * Supplies fixed name-to-description lists for the wellness section. Each call builds a fresh
 * LinkedHashMap, so entries iterate in the order they were put, and a caller may change its copy
 * without affecting later calls.
 */
package com.pelbetia.utils;

import java.util.LinkedHashMap;

/**
 * 养生馆内置条目
 */
public class VIPInfoUtils {

	public static LinkedHashMap<String, String> ysgGaofang() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("补气养血膏", "黄芪、当归、红枣等熬制，适合气血两虚、面色少华者。");
		map.put("滋阴润燥膏", "麦冬、百合、玉竹等熬制，适合口干咽燥、手足心热者。");
		map.put("温阳散寒膏", "肉桂、干姜、杜仲等熬制，适合畏寒怕冷、手脚冰凉者。");
		return map;
	}

	public static LinkedHashMap<String, String> ysgChayin() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("菊花枸杞茶", "清肝明目，适合长时间用眼者。");
		map.put("玫瑰花茶", "疏肝解郁，适合情绪不畅者。");
		return map;
	}
}
