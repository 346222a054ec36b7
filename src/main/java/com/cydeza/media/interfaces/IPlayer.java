/*
 * Contract for the player that the control views call back into: PlayerBottom and PlayerFullScreen
 * route lock, play/pause and next clicks to lock, changePlayeState and playNext, PlayerCenterPlay
 * resumes through playGoOn, and the control bars read getPlayState to choose their icons.
 */
package com.cydeza.media.interfaces;

import com.cydeza.bean.VideoItem;
import com.netease.neliveplayer.sdk.NELivePlayer;

import java.util.List;

public interface IPlayer {
    public void onBackBtnPressed();

    public void setFullStyle();

    public void setMiniStyle();

    public void setVideoName(String name);

    public void changePlayeState();

    public void changeMedia(int direction);

    public void setMediaGroup(int resId);

    public void playGoOn();

    public void showSharePic();

    public void showSharePicSmall();

    public void playNext();

    public NELivePlayer getMediaPlayer();

    public void setThreadFlag(boolean isRun);

    public void lock();

    public void changeRec();

    /**
     * The control views pick the *_icon_player drawable when this returns 0 and the *_icon_pause
     * drawable for any other value.
     */
    public int getPlayState();

    public void shareWeibo();

    public void shareCircleFriend();

    public void shareWechat();

    public void shareQZone();

    public void shareQQ();

    public void changeToMiniPlayer();

    public void initData(List<VideoItem.Item> items, int index, String url, int type, String url_head);

    public void openVideo();

    public void release();

    public void switchContentUrl(String url);

    public void showBaseController();
}
