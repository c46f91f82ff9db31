package com.dortemex.android.lib.uikit.sharesheet;

/**
 * @Description 分享弹窗列表
 */
public enum THShareSheetType {
    /**
     * 调取QQ 分享
     * 保存到相册
     * 调取企业微信
     * 调取微信分享
     * 调取微信朋友圈分享
     * 复制链接
     */
    QQ(0), SAVE_TO_ALBUM(1), WECHAT_WORK(2), WECHAT_SESSION(3), WECHAT_FRIEND(4), COPY_LINK(5);
    private int value;

    THShareSheetType(int i) {
        this.value = i;
    }

    /**
     * Values follow declaration order, from QQ as 0 to COPY_LINK as 5.
     */
    public int getValue() {
        return this.value;
    }
}
