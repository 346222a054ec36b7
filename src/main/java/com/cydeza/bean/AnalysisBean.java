/*
 * Holds a server reply for one question's explanation: a string code and a single Question, not a
 * list. In Question the choices are a list of strings, and every other field is a plain string,
 * ids and times included.
 */
package com.cydeza.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 试题解析
 */
public class AnalysisBean {
    public String code;
    public Question data;

    /**
     * Declares no serialVersionUID, so Java computes the default one, which changes whenever the
     * class shape changes.
     */
    public class Question implements Serializable {
        public String questionsid;
        public String questions_yearid;
        public String questions_questid;
        public String questions_subjectid;
        public String questions_sectionid;
        public String questions_teachersid;
        public String questions_questiontypesid;
        public String questions;
        public ArrayList<String> questions_select;
        public String questions_select_number;
        public String questions_answer;
        public String questions_describe;
        public String questions_describe_audio;
        public String questions_status;
        public String questions_time;
        public String questions_uptime;
        public String questions_level;
        public String answer;

        @Override
        public String toString() {
            // Prints every field in declaration order. questions_select prints through
            // ArrayList.toString, so two choices appear as [A, B].
            return "Question [questionsid=" + questionsid + ", questions_yearid=" + questions_yearid + ", questions_questid=" + questions_questid + ", questions_subjectid=" + questions_subjectid + ", questions_sectionid=" + questions_sectionid + ", questions_teachersid=" + questions_teachersid + ", questions_questiontypesid=" + questions_questiontypesid + ", questions=" + questions + ", questions_select=" + questions_select + ", questions_select_number=" + questions_select_number + ", questions_answer=" + questions_answer + ", questions_describe=" + questions_describe + ", questions_describe_audio=" + questions_describe_audio + ", questions_status=" + questions_status + ", questions_time=" + questions_time + ", questions_uptime=" + questions_uptime + ", questions_level=" + questions_level + ", answer=" + answer + "]";
        }
    }
}
