/*
 * Reply record that adds an asker flag and a reply count to the shared response fields.
 */
package com.ixbevan.workdog.bean;

public class ReplieInfo extends ResponseInfo{
	public boolean is_asker;
	public int replies_count;

}
