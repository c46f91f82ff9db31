/*
 * Abstract factory that returns a polling service of the requested class, registered under a name.
 */
package com.dortemex.mpos.service.pollingservice;

/**
 * 轮询工厂
 */
public abstract class PollingFactory {
    public abstract <T extends PollingService> T creatService(Class<T> cls,String serviceName);
}
