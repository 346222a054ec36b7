/*
 * Declares player operations: switching between full and mini size, and changing media.
 */
package com.cydeza.media.activity;

public interface IPlayerActivity {
    void changeToFullPlayer();
    void changeToMiniPlayer();
    void playNext();

    void changeMedia(int nextMediaIndex);
}
