/*
 * Result holder with public fields only. It carries paging state (whether more pages exist, a
 * total count and a current count), the strings used during registration, and slots for an int
 * array, a generic object list, a raw JSON array and a single teacher or person record.
 */
package com.ixbevan.workdog.bean;

import java.util.ArrayList;

import org.json.JSONArray;

public class ComJSONInfo {
    /**
     * Starts false, so a holder that is never filled in reports that there is no next page.
     */
    public boolean bHasNext = false;
    public int iCount;
    public int iCurCount;

    // 注册用的数据
    public String sUserUUId;
    public String sUserId;
    public String sUserName;
    public String sCaptcha;
    public String sPassword;
    public String sUserDevice;

    public int[] arrayInt;

    public ArrayList<Object> objectList;

    public TeacherInfo teacherInfo;
    public PeopleInfo peopleInfo;

    public String user_total;
    public String user_rank;
    public String sDaRenHao;
    public JSONArray arrayJson;

}
