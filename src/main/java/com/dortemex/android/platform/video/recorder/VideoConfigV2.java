/*
 * Holds the settings for one video recording: maximum duration, cache and output folders,
 * compression and keep-original flags, output size, bit rate and frame rate. Instances come only
 * from Builder.build, which copies the builder's values, or from CREATOR, which rebuilds one from
 * a Parcel written by writeToParcel. Most settings cannot change once built, while the two folder
 * paths stay public and settable. The Parcel constructor and writeToParcel must keep the same
 * field order.
 */
package com.dortemex.android.platform.video.recorder;

import android.os.Parcel;
import android.os.Parcelable;

public final class VideoConfigV2 implements Parcelable {

    private int recordMaxTime;
    private String cachePath;
    private boolean needCompress;
    private boolean saveOriginalResource;
    private int outWidth;
    private int outHeight;
    private int bitRate;
    private int frameRate;
    private String filePathFolder;
    private String tempFilePathFolder;
    /**
     * Package-private: only classes in this package can read these settings, and they have no
     * setters on the built object, so they keep the values the builder gave.
     */
    int getRecordMaxTime() {
        return recordMaxTime;
    }

    String getCachePath() {
        return cachePath;
    }

    boolean getNeedCompress() {
        return needCompress;
    }

    boolean getSaveOriginalResource() {
        return saveOriginalResource;
    }

    int getOutWidth() {
        return outWidth;
    }

    int getOutHeight() {
        return outHeight;
    }

    int getBitRate() {
        return bitRate;
    }

    int getFrameRate() {
        return frameRate;
    }

    public String getFilePathFolder() {
        return filePathFolder;
    }

    /**
     * Unlike the other settings, the output folder can still be replaced after build, for example
     * before the config is written to a Parcel.
     */
    public void setFilePathFolder(String filePathFolder) {
        this.filePathFolder = filePathFolder;
    }

    public String getTempFilePathFolder() {
        return tempFilePathFolder;
    }

    public void setTempFilePathFolder(String tempFilePathFolder) {
        this.tempFilePathFolder = tempFilePathFolder;
    }

    /**
     * Fluent builder with a default for every setting; each setter returns this so calls can
     * chain, and none checks its value, so zero or negative numbers pass straight into the config.
     */
    public static class Builder {
        private int recordMaxTime = 60;    // seconds连续录制的最长时间单位：s

        private String cachePath = "";

        private boolean needCompress = true;

        private boolean saveOriginalResource = true;

        private int outWidth = 640;
        private int outHeight = 480;// 视频分辨率
        /**
         * Default is 1024 * 1024 * 3 = 3145728.
         */
        private int bitRate = 1024 * 1024 * 3;//码率
        private int frameRate = 18; //帧率
        /**
         * The two folder paths have no default, so they stay null unless their setters are called;
         * cachePath instead starts as an empty string.
         */
        private String filePathFolder;
        private String tempFilePathFolder;

        public Builder() {
        }

        /**
         * Each call makes a new config that copies the current values, so later setter calls on
         * the builder do not change configs already built.
         */
        public VideoConfigV2 build(){
            return new VideoConfigV2(this);
        }

        /**
         *连续录制的最长时间单位：s
         */
        public int getRecordMaxTime() {
            return recordMaxTime;
        }

        public Builder setRecordMaxTime(int recordMaxTime) {
            this.recordMaxTime = recordMaxTime;
            return this;
        }

        /**
         * 保存文件夹名称
         */
        public String getCachePath() {
            return cachePath;
        }

        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        /**
         * 是否需要进行压缩处理
         */
        public boolean isNeedCompress() {
            return needCompress;
        }

        public Builder setNeedCompress(boolean needCompress) {
            this.needCompress = needCompress;
            return this;
        }

        /**
         * 是否保存原始资源
         */
        public boolean isSaveOriginalResource() {
            return saveOriginalResource;
        }

        public Builder setSaveOriginalResource(boolean saveOriginalResource) {
            this.saveOriginalResource = saveOriginalResource;
            return this;
        }

        /**
         * 输出宽度
         */
        public int getOutWidth() {
            return outWidth;
        }

        public Builder setOutWidth(int outWidth) {
            this.outWidth = outWidth;
            return this;
        }

        /**
         * 输出高度
         */
        public int getOutHeight() {
            return outHeight;
        }

        public Builder setOutHeight(int outHeight) {
            this.outHeight = outHeight;
            return this;
        }

        /**
         * 比特率
         */
        public int getBitRate() {
            return bitRate;
        }

        public Builder setBitRate(int bitRate) {
            this.bitRate = bitRate;
            return this;
        }

        /**
         * 帧率
         */
        public int getFrameRate() {
            return frameRate;
        }

        public Builder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        /**
         * 文件存储路径
         */
        public String getFilePathFolder() {
            return filePathFolder;
        }

        /**
         *  文件存储路径
         */
        public Builder setFilePathFolder(String filePathFolder) {
            this.filePathFolder = filePathFolder;
            return this;
        }

        /**
         * 临时文件存储路径
         */
        public String getTempFilePathFolder() {
            return tempFilePathFolder;
        }

        public Builder setTempFilePathFolder(String tempFilePathFolder) {
            this.tempFilePathFolder = tempFilePathFolder;
            return this;
        }
    }


    /**
     * Android calls createFromParcel to rebuild a config sent through a Parcel, and newArray to
     * allocate typed arrays of it.
     */
    public static final Creator<VideoConfigV2> CREATOR = new Creator<VideoConfigV2>() {
        @Override
        public VideoConfigV2 createFromParcel(Parcel in) {
            return new VideoConfigV2(in);
        }

        @Override
        public VideoConfigV2[] newArray(int size) {
            return new VideoConfigV2[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering or adding a
     * field on one side only would shift every later value.
     */
    private VideoConfigV2(Parcel in) {
        recordMaxTime = in.readInt();
        cachePath = in.readString();
        // Only a byte equal to 1 reads as true; writeToParcel writes 1 or 0.
        needCompress = in.readByte() == 1;
        saveOriginalResource = in.readByte() == 1;
        outWidth = in.readInt();
        outHeight = in.readInt();
        bitRate = in.readInt();
        frameRate = in.readInt();
        filePathFolder = in.readString();
        tempFilePathFolder = in.readString();

    }

    /**
     * Field-by-field copy of the builder; a new setting must be added here as well as to both
     * Parcel methods.
     */
    private VideoConfigV2(Builder builder) {
        recordMaxTime = builder.recordMaxTime;
        cachePath = builder.cachePath;
        needCompress = builder.needCompress;
        saveOriginalResource = builder.saveOriginalResource;
        outWidth = builder.outWidth;
        outHeight = builder.outHeight;
        bitRate = builder.bitRate;
        frameRate = builder.frameRate;
        filePathFolder = builder.filePathFolder;
        tempFilePathFolder = builder.tempFilePathFolder;

    }


    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special contents flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(recordMaxTime);
        dest.writeString(cachePath);
        // Each boolean goes through the Parcel as one byte: 1 for true, 0 for false.
        dest.writeByte((byte) (needCompress ? 1 : 0));     //if myBoolean == true, byte == 1
        dest.writeByte((byte) (saveOriginalResource ? 1 : 0));     //if myBoolean == true, byte == 1
        dest.writeInt(outWidth);
        dest.writeInt(outHeight);
        dest.writeInt(bitRate);
        dest.writeInt(frameRate);
        // writeString also carries null, so folder paths that were never set come back as null.
        dest.writeString(filePathFolder);
        dest.writeString(tempFilePathFolder);

    }
}
