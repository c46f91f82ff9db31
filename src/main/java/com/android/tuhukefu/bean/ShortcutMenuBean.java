package com.android.tuhukefu.bean;

import java.util.List;

/**
 * The shortcut (quick) menu of a skill group.
 */
public class ShortcutMenuBean extends BaseBean {
    private List<QuickMsgBean> buttons;

    public List<QuickMsgBean> getButtons() {
        return buttons;
    }

    public void setButtons(List<QuickMsgBean> buttons) {
        this.buttons = buttons;
    }
}
