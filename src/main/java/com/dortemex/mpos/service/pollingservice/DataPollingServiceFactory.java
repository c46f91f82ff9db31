/*
 * Lazily creates one shared factory that hands out polling services by name and caches each
 * instance in a static map, so a repeated name returns the same object. A new service is built by
 * reflection from the requested class's no-argument constructor. It is stored under its name and
 * then given that name, which becomes its thread name. If reflection fails, the stack trace is
 * printed and null is returned with nothing cached.
 */
package com.dortemex.mpos.service.pollingservice;

import java.util.HashMap;

/**
 * 轮询服务线程工厂
 */
public class DataPollingServiceFactory extends PollingFactory {
    static PollingFactory INSTANCE;

    public static final HashMap<String, PollingService> getServiceStack() {
        return serviceStack;
    }

    private static HashMap<String, PollingService> serviceStack = new HashMap<>();

    /**
     * The null check is repeated inside the lock, so threads that race past the first check still
     * construct the factory only once.
     */
    public static PollingFactory getINSTANCE() {
        if (INSTANCE == null) {
            synchronized (PollingFactory.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DataPollingServiceFactory();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public <T extends PollingService> T creatService(Class<T> cls,String serviceName) {
        T c = null;
        try {
            // A hit is chosen by name alone and cast to T without checking its class, so asking
            // for another class under a used name returns the first object.
            if (null != serviceStack && serviceStack.containsKey(serviceName)) {
                c = (T) serviceStack.get(serviceName);
            } else {
                c = (T) Class.forName(cls.getName()).newInstance();
                serviceStack.put(serviceName, c);
                c.setServiceName(serviceName);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return c;
    }
}
