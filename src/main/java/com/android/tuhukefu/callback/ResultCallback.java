package com.android.tuhukefu.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * The result of a chat server request, on the main thread. The type argument says what the reply is read into
 * (String: the body as it is).
 */
public abstract class ResultCallback<T> {
    public final Type mType;

    public ResultCallback() {
        Type superclass = getClass().getGenericSuperclass();
        mType = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : String.class;
    }

    public abstract void onSuccess(T data);

    public abstract void onFailure(Exception e);
}
