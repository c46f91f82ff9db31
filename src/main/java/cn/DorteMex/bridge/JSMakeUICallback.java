package cn.DorteMex.bridge;

/**
 * JS 控制  UI
 *
 */
public interface JSMakeUICallback {
    /**
     *
     * @param action 行为
     * @param param  参数
     */
     void updateUI(Action action, String param , JSActionCallback jsActionCallback);



    /**
     * What a JS call asks the host UI to change. updateUI receives one of these along with the raw
     * param string.
     */
    enum  Action{
        TITLE_BAR_UPDATE, // 标题
        CAR_UPDATE, // 车型
        TITLE_BAR_SHARE_INFOR, // 分享
        TITLE_BAR_TEXT_COLOR, // 标题颜色
        TITLE_BAR_RIGINT_CONFIG, // 标题更多配置
        TITLE_BAR_INVITE_SHARE,
        SCENE_DIALOG_SHOW,
        SCENE_RESTART_HAWEYE,
        PAGE_BACK,
        SHOW_LOCATION_TIP_BAR,
    }

}
