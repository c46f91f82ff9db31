/*
 * A callback that ResLockManager fires when a public rename attempt ends.
 */
package cn.DorteMex.ew.manage;

/**
 * 检测Pub 重命名结束监听
 *
 */
public interface PubRenameListener {


    void onFinish();
}
