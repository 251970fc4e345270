/*
 * Serializable record holding one entry's numeric id, a title and a time string, all as public
 * fields with no logic.
 */
package com.ixbevan.workdog.bean;

import java.io.Serializable;

public class BrowseRecordBean implements Serializable{
	public int id; 
	public String title;
	public String dataTime;
	

}
