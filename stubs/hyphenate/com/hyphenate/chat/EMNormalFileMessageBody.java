// Stands in for the Hyphenate (Easemob) IM SDK: a file message.
package com.hyphenate.chat;

public class EMNormalFileMessageBody extends EMFileMessageBody {
    public EMNormalFileMessageBody(String localUrl) {
        super(localUrl);
    }

    public long getFileSize() {
        return fileSize;
    }
}
