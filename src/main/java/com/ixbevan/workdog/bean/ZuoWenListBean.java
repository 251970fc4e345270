/*
 * List entry with the same string fields as ZuoWenDetailsBean plus a zuowen_id.
 */
package com.ixbevan.workdog.bean;

/**
 * 作文列表
 *
 */
public class ZuoWenListBean {
		
	public String nianji;
	public String name;
	public String zishu;
	public String ticai;
	public String content;
	public String zuowen_id;
}
