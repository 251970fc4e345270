package com.software.malataedu.homeworkdog.config;

/**
 * Grades and subjects of the video filter; a subject's index is its id on the server.
 */
public class SystemConfig {

    public static final String[] GRADES_Video = {"全部", "小学", "初中", "高中"};

    private static final String[] ALL_SUBJECTS = {"全部", "语文", "数学", "英语", "历史", "地理", "政治", "生物", "物理", "化学"};

    public static final String[][] SUBJECTS_Video = {
            ALL_SUBJECTS,
            {"全部", "语文", "数学", "英语"},
            ALL_SUBJECTS,
            ALL_SUBJECTS
    };
}
