/*
 * Public-field teacher profile with name, level, title, age and seniority as text. The avatar can
 * be held as a path, a URL, a Bitmap or a Base64 string. It also holds teaching details, answer,
 * question, adoption and praise counts, follow state and a selection flag.
 */
package com.ixbevan.workdog.bean;

import android.graphics.Bitmap;

public class TeacherInfo {
    public String mUserName;
    public int mLevel;
    public String mTitle;
    public String mAge;
    public String avatar;
    public String avatar_url;
    public int answers_count;
    public int question_count;
    public int mAdoptions;
    public Bitmap mAvatarBitmap;
    public String mAvatarBase64;
    public String mSeniority;
    public String mGender;
    public String mArea;
    public String mSchool;
    public String mTeachGrade;
    public String mSubject;
    public String mIntro;
    public int get_praises;
    public int user_id;
    public boolean is_following;

    //是否选中
    public boolean select;
}
