/*
 * One filter option: a display name plus whether it is currently selected.
 */
package com.ixbevan.workdog.bean;

public class ZuoWenFilterBean {

	public String name;
	public boolean isSelect;
}
