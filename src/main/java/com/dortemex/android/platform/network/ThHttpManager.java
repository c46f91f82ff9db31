/*
 * Keeps a process-wide registry of running requests and their callbacks, keyed by caller-chosen
 * strings. A request entry may be a Retrofit Call, an RxJava Disposable or a ThCallBack.
 * cancelRequest stops the entry in the way that matches its type, then drops the key. Callbacks
 * are held as a list per key and can be removed singly or cancelled together with clearCallback.
 */
package com.dortemex.android.platform.network;

import com.dortemex.android.lib.http.callback.ThCallBack;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;

public class ThHttpManager {

    /**
     * Volatile so the double-checked locking in getInstance lets other threads see a fully
     * constructed instance rather than a partly initialised one.
     */
    private static volatile ThHttpManager requestManager;
    private Map<String, Object> requestMap;
    private Map<String, List<Object>> callbackMap;


    private ThHttpManager() {
        requestMap = new HashMap<>();
        callbackMap = new HashMap<>();
    }

    /**
     * 获取实例
     */
    public static ThHttpManager getInstance() {
        if (requestManager == null) {
            synchronized (ThHttpManager.class) {
                if (requestManager == null) {
                    requestManager = new ThHttpManager();
                }
            }
        }
        return requestManager;
    }

    /**
     * 取消请求
     */
    public void cancelRequest(String key) {
        // An unknown key still reaches removeRequest, which then does nothing; an entry of any
        // other type is unmapped without being stopped.
        if (hasRequest(key)) {
            Object o = getRequest(key);
            if (o instanceof Call) {
                Call call = (Call) getRequest(key);
                if(!call.isCanceled()){
                    call.cancel();
                }
            } else if (o instanceof Disposable) {
                ((Disposable) o).dispose();
            } else if (o instanceof ThCallBack) {
                ((ThCallBack) o).cancel();
            }
        }
        removeRequest(key);
    }

    public Object getRequest(String key) {
        return requestMap.get(key);
    }

    public void removeRequest(String key) {
        requestMap.remove(key);
    }


    public boolean hasRequest(String key) {
        return requestMap.containsKey(key);
    }

    public void addRequest(String key, Object request) {
        requestMap.put(key, request);
    }

    /**
     * Stores the Disposable exactly as the Object overload does. Adding again under an existing
     * key replaces the earlier entry without cancelling it.
     */
    public void addRequest(String key, Disposable disposable) {
        requestMap.put(key, disposable);
    }

    /**
     * Creates the list on first use. Duplicates are allowed, so adding the same callback twice
     * stores it twice and needs two removals.
     */
    public void addCallback(String key, Object callback) {
        if (!callbackMap.containsKey(key)) {
            callbackMap.put(key, new ArrayList<>());
        }
        callbackMap.get(key).add(callback);
    }

    public void removeCallback(String key) {
        List<Object> list = callbackMap.get(key);
        if (list != null) {
            list.clear();
        }
        callbackMap.remove(key);
    }

    /**
     * Removes a single occurrence and unmaps the key once its list is empty, after which
     * hasCallback returns false for that key.
     */
    public void removeCallback(String key, Object callback) {
        List<Object> objectList = callbackMap.get(key);
        if (objectList != null) {
            objectList.remove(callback);
            if (objectList.isEmpty()) {
                callbackMap.remove(key);
            }
        }
    }

    public void clearCallback(String key) {
        List<Object> objectList = callbackMap.get(key);
        // Returns early when the key has no callbacks. Otherwise it cancels each ThCallBack, skips
        // entries of other types, then clears and unmaps the list.
        if (objectList != null && objectList.size() != 0) {
            for (int i = 0; i < objectList.size(); i++) {
                Object o = objectList.get(i);
                if (o instanceof ThCallBack) {
                    ((ThCallBack) o).cancel();
                }
            }
        } else {
            return;
        }
        if (objectList != null) {
            objectList.clear();
        }
        callbackMap.remove(key);
    }


    /**
     * Matching goes through List.contains, so it relies on the callback's equals method.
     */
    public boolean hasCallback(String key, Object callback) {
        List<Object> objects = callbackMap.get(key);
        if (objects != null) {
            return objects.contains(callback);
        }
        return false;
    }
}
