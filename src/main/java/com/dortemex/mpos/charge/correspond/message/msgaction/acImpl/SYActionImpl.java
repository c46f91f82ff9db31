/*
 * Holds an integer actionId, set through the constructor or setActionId, alongside the SYAction
 * callbacks filpOver, settle and finish and the extra signature, doConsumeConfirm and doVoid
 * methods.
 */
package com.dortemex.mpos.charge.correspond.message.msgaction.acImpl;

import com.dortemex.mpos.charge.correspond.message.msgaction.Iac.SYAction;

public class SYActionImpl implements SYAction {
    /**
     * Package-private, so classes in this package can read and write it directly, not only through
     * the accessors.
     */
    int actionId;

    public SYActionImpl(int actionId) {
        this.actionId = actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public int getActionId() {
        return actionId;
    }

    @Override
    public void finish() {

    }

    public void signature() {

    }

    public void doConsumeConfirm() {

    }

    public void doVoid() {

    }

    @Override
    public void filpOver() {

    }


    @Override
    public void settle() {

    }
}
