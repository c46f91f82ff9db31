/*
 * Holds the fields of one transport frame and serializes them into a byte array or a byte list
 * with the same layout. That layout is STX, type, frame number and length as two big-endian bytes
 * each, data, LRC, ETX, then any extension bytes. Neither serializer computes the length or the
 * LRC, so callers must set them to match the data before serializing.
 */
package com.landicorp.tms.tms_for_noack;

import java.util.ArrayList;
import java.util.List;

public class L_CommFrame {


    private byte frameSTX = 0;
    private byte frameETX = 0;
    /**
     * Only the low 16 bits are written; for example 0x12345 goes out as 0x23, 0x45.
     */
    private int frameNumber = 0;
    private short frameLength = 0;
    private byte frameType = 0;
    private byte frameLRC = 0;
    private List<Byte> frameData = null;
    /**
     * Bytes sent after ETX; the constructor does not touch it, so it stays null from its
     * initializer until set.
     */
    private List<Byte> frameExtension = null;

    public L_CommFrame() {
        frameSTX = 0;
        frameETX = 0;
        frameNumber = 0;
        frameLength = 0;
        frameType = 0;
        frameLRC = 0;
        frameData = null;
    }


    public byte getFrameType() {
        return frameType;
    }

    public void setFrameType(byte value){
        frameType = value;
    }

    public int getFrameNumber() {
        return frameNumber;
    }

    public void setFrameNumber(int value){
        frameNumber = value;
    }

    public short getFrameLength() {
        return frameLength;
    }

    public void setFrameLength(short value){
        frameLength = value;
    }

    public byte getFrameLRC() {
        return frameLRC;
    }

    public void setFrameLRC(byte value){
        frameLRC = value;
    }

    public byte getSTX(){
        return frameSTX;
    }
    public void setSTX(byte value){
        frameSTX = value;
    }

    public byte getETX(){
        return frameETX;
    }

    public void setETX(byte value){
        frameETX = value;
    }

    public List<Byte> getFrameExtension(){
        return frameExtension;
    }
    public void setFrameExtension(List<Byte> value){
        frameExtension = value;
    }

    public List<Byte> getFrameData() {
    return frameData;
}

    /// <summary>
    /// Set the Frame Data
    /// </summary>
    /// <param name="data">data</param>
    public void setFrameData(List<Byte> value)
    {
        frameData = value;
    }


    /**
     * Size is 8 fixed bytes plus the data and extension. With 3 data bytes and no extension the
     * array is 11 bytes, with LRC at index 9 and ETX at 10. A null data or extension list
     * contributes nothing.
     */
    public byte[] toByteArray() {
        int bytesLen = 0;
        if (frameExtension != null) {
            bytesLen += frameExtension.size();
        }
        if (frameData != null) {
            bytesLen += frameData.size();
        }
        bytesLen += 8;
        byte[] tmpByteBuffer = new byte[bytesLen];
        tmpByteBuffer[0] = frameSTX;
        tmpByteBuffer[1] = frameType;
        // Big-endian: frame number 0x0102 gives 0x01 then 0x02.
        tmpByteBuffer[2] = (byte) ((frameNumber >> 8) & 0xff);
        tmpByteBuffer[3] = (byte) (frameNumber & 0xff);
        // Length is written as stored, not taken from frameData.size().
        tmpByteBuffer[4] = (byte) ((frameLength >> 8) & 0xff);
        tmpByteBuffer[5] = (byte) (frameLength & 0xff);
        int byteIndex = 6;
        if (frameData != null) {
            for (int i = 0; i < frameData.size(); i++) {
                tmpByteBuffer[byteIndex++] = frameData.get(i);
            }
        }
        // LRC and ETX follow the data directly, so their positions shift with the data length.
        tmpByteBuffer[byteIndex++] = frameLRC;
        tmpByteBuffer[byteIndex++] = frameETX;
        if (frameExtension != null) {
            for (int i = 0; i < frameExtension.size(); i++) {
                tmpByteBuffer[byteIndex++] = frameExtension.get(i);
            }
        }
        return tmpByteBuffer;
    }

    /**
     * Builds the same byte sequence as toByteArray; the capacity only presizes the list.
     */
    public List<Byte> toByteList() {
        int bytesLen = 0;
        if (frameExtension != null) {
            bytesLen += frameExtension.size();
        }
        if (frameData != null) {
            bytesLen += frameData.size();
        }
        bytesLen += 8;
        List<Byte> tmpByteBuffer = new ArrayList<Byte>(bytesLen);
        tmpByteBuffer.add(frameSTX);
        tmpByteBuffer.add(frameType);
        tmpByteBuffer.add((byte) ((frameNumber >> 8) & 0xff));
        tmpByteBuffer.add((byte) (frameNumber & 0xff));
        tmpByteBuffer.add((byte) ((frameLength >> 8) & 0xff));
        tmpByteBuffer.add((byte) (frameLength & 0xff));
        if (frameData != null) {
            tmpByteBuffer.addAll(frameData);
        }
        tmpByteBuffer.add(frameLRC);
        tmpByteBuffer.add(frameETX);
        if (frameExtension != null) {
            tmpByteBuffer.addAll(frameExtension);
        }
        return tmpByteBuffer;
    }
}
