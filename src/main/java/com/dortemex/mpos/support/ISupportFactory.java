/*
 * Factory contract that returns an IExcute of the given class, found or created under a name.
 */
package com.dortemex.mpos.support;

public interface ISupportFactory {
    <T extends IExcute>T creatService(Class<T> cls,String serviceName);
}
