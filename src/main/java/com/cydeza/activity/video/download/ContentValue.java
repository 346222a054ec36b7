package com.cydeza.activity.video.download;

/** 旧版下载列表页实现的标记接口（不含成员） */
public interface ContentValue {
}
