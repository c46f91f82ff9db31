package cn.DorteMex.ew.arch;

/**
 * Held by EwSdkBuilder, and stays null unless the app sets one.
 */
public interface OnEwConfigFinishListener {
    /**
     * Ew 配置完成时的回调
     *
     * @param isSucess      是否成功
     * @param fileDir       文件目录
     * @param fileName      文件名
     */
    void onFinish(boolean isSucess, String fileDir, String fileName);
}
