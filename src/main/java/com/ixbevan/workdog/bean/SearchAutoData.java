/*
 * One autocomplete entry; both strings start as "" rather than null.
 */
package com.ixbevan.workdog.bean;

public class SearchAutoData {
	
	public String time = "";
	public String name = "";

}
