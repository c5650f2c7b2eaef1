/*
 * Health evaluation entry whose title and date fill a row of HealthEvaluationAdapter.
 */
package com.pelbetia.info;

import java.io.Serializable;

/** 健康评估记录 */
public class HealthEvaluationInfo implements Serializable {
	public String title;
	public String date;
	public String updatetime;// 翻页游标
}
