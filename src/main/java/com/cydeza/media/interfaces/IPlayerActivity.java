/*
 * Callbacks to the hosting screen for switching between mini and full players, moving through
 * media, completion and exit.
 */
package com.cydeza.media.interfaces;

public interface IPlayerActivity {

    public void changePlayType(int type);

    public void onCompletion();  //播放完毕的回调

    public void changeToMiniPlayer();

    public void changeToFullPlayer();

    public void exit();

    public void playNext();

    public void changeMedia(int direction);
}
