/*
 * Common show, hide and mini/full restyling calls shared by the player overlay views.
 */
package com.cydeza.media.interfaces;

public interface IPlayerSubView {
    public void setFullStyle();

    public void setMiniStyle();

    public void hide();

    public void show();
}
