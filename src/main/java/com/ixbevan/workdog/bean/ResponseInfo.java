/*
 * Fields shared by QuestionInfo and ReplieInfo: id, publish time, text, picture, audio, thumbnail,
 * position, subject and grade.
 */
package com.ixbevan.workdog.bean;

public class ResponseInfo {
    public int id;
    public String pub_time;

    public String text;
    public String pic;

    public String audio;
    public String thumbnail;

    public int position;

    public int subject;
    public int grade;
}
