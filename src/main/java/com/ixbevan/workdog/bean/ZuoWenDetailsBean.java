/*
 * Five public string fields with no logic; they hold whatever values the caller assigns.
 */
package com.ixbevan.workdog.bean;

public class ZuoWenDetailsBean {
	
	public String nianji;
	public String name;
	public String zishu;
	public String ticai;
	public String content;

}
