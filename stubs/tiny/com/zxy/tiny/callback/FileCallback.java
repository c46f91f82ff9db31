// Stand-in for Tiny (com.zxy.android:tiny) image compression callback: the compressed file's path.
package com.zxy.tiny.callback;

public interface FileCallback {
    void callback(boolean isSuccess, String outfile);
}
