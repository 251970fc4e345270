/*
 * One video entry; every field is a string except duration, which is an int.
 */
package com.ixbevan.workdog.bean;

public class VideoInfo {
	
	 public String grade;
	 public String subject;
	 public String id;
	 public String title;
	 public String video_count;
	 public String video_pic;
	 public String video_thumbnail;
	 public String video_url;
	 public int duration;

}
