/*
 * Holds a command string, a long ttl value and a scene type, each exposed through a getter and
 * setter.
 */
package com.android.tuhukefu.bean;

public class CmdBaseBean extends BaseBean {

    private String cmd;
    /**
     * The ttl field is a primitive long, so an unset value reads as 0 rather than null.
     */
    private long ttl;
    private String sceneType;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public long getTtl() {
        return ttl;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }
}
