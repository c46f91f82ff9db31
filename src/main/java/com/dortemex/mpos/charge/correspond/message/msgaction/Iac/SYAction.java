/*
 * Extends BAction with a settle step and redeclares finish without changing its signature.
 */
package com.dortemex.mpos.charge.correspond.message.msgaction.Iac;

public interface SYAction extends BAction {
    /**
     * 结算
     */
    void settle();

    /**
     * 结束
     */
    @Override
    void finish();
}
