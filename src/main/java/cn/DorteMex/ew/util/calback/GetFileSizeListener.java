package cn.DorteMex.ew.util.calback;

public interface GetFileSizeListener {
    /**
     * @param size 文件大小，未知时为 -1
     */
    void onSuccess(int size);
}
