package com.dortemex.android.lib.track.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Answer of an OkHttpUtils request, parsed into the type argument of the subclass.
 */
public abstract class ResultCallback<T> {

    private final Type type;

    public ResultCallback() {
        Type superclass = getClass().getGenericSuperclass();
        type = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : Object.class;
    }

    public Type getType() {
        return type;
    }

    public abstract void onSuccess(T response);

    public abstract void onFailure(Exception e);
}
