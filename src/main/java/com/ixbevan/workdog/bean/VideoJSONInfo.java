/*
 * Video response holder with the same fields as VideoInfo. It adds share and like counts as
 * strings and an objectList for parsed items.
 */
package com.ixbevan.workdog.bean;

import java.util.ArrayList;

public class VideoJSONInfo {

    public ArrayList<Object> objectList;

    public String grade;
    public String subject;
    public String id;
    public String title;
    public String video_count;
    public String video_pic;
    public String video_thumbnail;
    public String video_url;
    public int duration;
    public String share_cout;
    public String like_cout;
}
