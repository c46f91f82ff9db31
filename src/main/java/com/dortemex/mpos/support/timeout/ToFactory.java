/*
 * Lazily creates one shared factory that hands out IExcute objects by name. Each object is built
 * by reflection from its class's no-argument constructor on first request and cached in a static
 * map afterwards. Unlike the polling factory, it gives the object no name. If reflection fails,
 * the stack trace is printed and null is returned with nothing cached.
 */
package com.dortemex.mpos.support.timeout;

import com.dortemex.mpos.support.IExcute;
import com.dortemex.mpos.support.ISupportFactory;

import java.util.HashMap;

/**
 * 超时任务工厂
 */
public class ToFactory implements ISupportFactory{
    private static ToFactory INSTANCE;

    private static HashMap<String, IExcute> excuteHashMap = new HashMap<>();

    public static final ToFactory getInstance() {
        if (INSTANCE == null) {
            // The second null check inside the lock keeps threads that race past the first check
            // from building two factories.
            synchronized (ToFactory.class) {
                if (INSTANCE == null)
                    INSTANCE = new ToFactory();
            }
        }
        return INSTANCE;
    }

    @Override
    public <T extends IExcute> T creatService(Class<T> cls,String serviceName) {
        T c = null;
            try {
                // Callers sharing a name share one object, so an init on it replaces the
                // observable and observer for all of them.
                if (null != excuteHashMap && excuteHashMap.containsKey(serviceName)){
                    c = (T) excuteHashMap.get(serviceName);
                }else {
                    c = (T) Class.forName(cls.getName()).newInstance();
                    excuteHashMap.put(serviceName,c);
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
