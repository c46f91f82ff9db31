/*
 * Declares the two callbacks an action handler implements: filpOver and finish.
 */
package com.dortemex.mpos.charge.correspond.message.msgaction.Iac;

public interface BAction {
    /**
     * 翻牌完成后处理
     */
    void filpOver();

    /**
     * 结束
     */
    void finish();
}
