/*
 * Declares a serializable bean with two private string fields and no accessors.
 */
package cn.DorteMex.ew.bean.request;

import java.io.Serializable;

public class PkgInfo implements Serializable {
    private String appId;
    private String version;
}
