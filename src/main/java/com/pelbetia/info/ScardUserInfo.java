/*
 * MyServiceCardActivity opens a doctor page when dgtype is doctor and a clinic page otherwise.
 */
package com.pelbetia.info;

import java.io.Serializable;

/** 用户的服务卡所绑定的医生或诊所 */
public class ScardUserInfo implements Serializable {
	public String dgid;
	public String dgtype;// doctor / group
	public String cid1;
	public String cid2;
}
