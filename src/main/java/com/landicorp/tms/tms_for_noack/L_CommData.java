/*
 * Carries one message's type byte and payload list, plus a frame number and a last-frame flag that
 * both constructors leave at 0 and false.
 */
package com.landicorp.tms.tms_for_noack;

import java.util.List;

public class L_CommData
{
    public L_CommData(byte Type, List<Byte> Data)
    {
        this.Type = Type;
        // NAK and COMMAND messages built here never keep a payload, and the passed list is
        // dropped; setData does not apply this rule.
        if ((Type == L_CommDataFormat.NAK)||(Type== L_CommDataFormat.COMMAND))
        {
            this.Data = null;
        }
        else
        {
            this.Data = Data;
        }
    }
    /**
     * The default message is a COMMAND with no payload.
     */
    public L_CommData()
    {
        this.Type = L_CommDataFormat.COMMAND;
        this.Data = null;
    }

    private byte Type;

    public byte getType()
    {
        return Type;
    }

    public void setType(byte type)
    {
        Type = type;
    }

    private List<Byte> Data;

    public void setData(List<Byte> data)
    {
        Data = data;
    }

    public List<Byte> getData()
    {
        return Data;
    }

    private int mFrameNum;
    public int getFrameNum() {
        return mFrameNum;
    }
    public void setFrameNum(int value) {
        this.mFrameNum = value;
    }

    private boolean mFrameOver;
    public boolean isFrameOver() {
        return mFrameOver;
    }
    public void setFrameOver(boolean value) {
        this.mFrameOver = value;
    }
}
