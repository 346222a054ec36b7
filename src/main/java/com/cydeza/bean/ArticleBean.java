/*
 * Holds the article list reply used by ArticleListActivity. ArticleAdapter treats created_on as
 * seconds and multiplies it by 1000 before formatting.
 */
package com.cydeza.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 法考指南
 */
public class ArticleBean implements Serializable {
    public String code;
    public ArrayList<Article> data;

    public class Article implements Serializable {
        public int article_id;
        public long created_on;
        public String title;
        public String content;
        public int pv;
        public String pic_url;
    }

}
