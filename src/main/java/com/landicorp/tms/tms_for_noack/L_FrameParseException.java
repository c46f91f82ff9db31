package com.landicorp.tms.tms_for_noack;

/**
 * Thrown while a received frame is parsed; the error type is the L_landiDownload FRAME_*_ERROR
 * code of the field that was wrong.
 */
public class L_FrameParseException extends Exception {
    private int errorType;

    public L_FrameParseException(String message) {
        super(message);
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    @Override
    public String toString() {
        return "L_FrameParseException(" + errorType + "): " + getMessage();
    }
}
