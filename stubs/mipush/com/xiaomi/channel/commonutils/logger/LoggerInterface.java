// Stands in for the Xiaomi push SDK (vendor jar, not on Central): where the SDK's log lines go.
package com.xiaomi.channel.commonutils.logger;

public interface LoggerInterface {
    void setTag(String tag);

    void log(String content, Throwable t);

    void log(String content);
}
