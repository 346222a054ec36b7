package com.cydeza.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 模拟练习列表类
 */

public class TikuaskBean {


    /**
     {
     code: 返回码，等于0读取正确,错误就不用读了，
     data: {count: 记录条数,list: [ {题目list},...]}
     }
     count: 记录条数
     list: [ {题目list},...]

     questionsid: 编号
     questions: 提问
     questions_questid: 题库号
     questions_level: 难度 1：1星 2：2星 3：3星 4：4星 5：5星
     questions_teachersid: 教师号
     questions_subjectid: 科目号
     questions_sectionid: 课程号
     questions_uptime: 上传时间
     questions_questiontypesid: 题目类型
     questions_yearid: 年号
     questions_status: 是否可用
     questions_select_number: 选项数目
     questions_select: 选项的数组
     questions_describe: 提问说明
     questions_answer: 回答
     questions_describe_audio: 回答音频
     questions_time: 回答时间
     answer: 标准答案
     share_title: string 分享标题
     share_text: string 分享内容
     share_url: string 分享链接
     */

    public int code;
    /**
     * Read data only when code is 0; on any other code it need not be read.
     */
    public String msg;
    public Tikuask data;

    public class Tikuask {
        /**
         * Record count arrives as a string; parse it before any arithmetic.
         */
        public String count;
        public ArrayList<Question> list;
    }

    public class Question implements Serializable{
        public String questionsid;
        public String questions;
        public String questions_questid;
        /**
         * Difficulty from 1 to 5 stars, kept as a string.
         */
        public String questions_level;
        public String questions_teachersid;
        public String questions_subjectid;
        public String questions_sectionid;
        public String questions_uptime;
        public String questions_questiontypesid;
        public String questions_yearid;
        public String questions_status;
        /**
         * Declared option count; the options themselves are in questions_select and may be
         * compared against it.
         */
        public String questions_select_number;
        public String questions_describe;
        public String questions_answer;
        public String questions_describe_audio;
        public String questions_time;
        public String answer;
        public String share_title;
        public String share_text;
        public String share_url;
        public ArrayList<String> questions_select;
    }
}
