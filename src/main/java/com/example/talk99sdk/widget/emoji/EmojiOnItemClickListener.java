package com.example.talk99sdk.widget.emoji;

/**
 * @类功能描述: 表情点击接口
 */

public interface EmojiOnItemClickListener {
    /**
     * 普通的Item
     * @param emoji
     */
    void OnItemClick(EmojiGrid.Emoji emoji);
    /**
     * 删除按钮Item
     * @param emoji
     */
    void OnItemClickDel(EmojiGrid.Emoji emoji);
}
