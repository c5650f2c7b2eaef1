package com.pelbetia.fragment;

/**
 * 医生方案：同样显示传入的体质和节气
 */
public class HealthPlanFragment2 extends HealthPlanFragment1 {
}
