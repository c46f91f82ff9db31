package com.lanrevik.renvara.view.alpha;

/**
 * The pressed and disabled alpha behaviours are switched on and off independently.
 */
public interface IAlphaView {

    /**
     * 是否支持按下的时候改变透明度
     * @param changeAlphaWhenPress 是否支持
     */
    void setChangeAlphaWhenPress(boolean changeAlphaWhenPress);

    /**
     * 是否支持 disable 状态的时候改变透明度
     * @param changeAlphaWhenDisable 是否支持
     */
    void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable);
}
