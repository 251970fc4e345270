/*
 * Public-field profile record for one user. It holds identity and display data, question, answer,
 * praise and favourite counts, avatar path and URL, personal details, follow counts and state, two
 * currency balances, level and experience, and a selection flag for list UIs.
 */
package com.ixbevan.workdog.bean;

public class PeopleInfo {

    public int user_id;
    public String username;
    public String title;
    public boolean is_praised;
    public int answers_count;
    public int question_count;
    public int get_praises;
    public int get_adoptions;
    public int favourites_count;
    public String avatar;
    public String avatar_url;
    /**
     * Set explicitly to 0, which is the same as Java's default for an int field.
     */
    public int grade = 0;

    public String district;
    public String gender;
    public String school;
    public String birthday;
    public int age;
    public String identity;
    public int followers_count;
    public int friends_count;
    public boolean is_following;
    public int dacoin;
    public int dadou;
    public int level;
    /**
     * Declared as long, so these two values can exceed the int range.
     */
    public long darenhao;
    public long phone;
    public boolean signin_task_complete;
    public int exp;
    public int level_max_exp;

    // 是否选中
    public boolean select;
}
