package com.example.jiayouzhan.service;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Answer of one HttpHelper request, delivered on the main thread. The answer is parsed into the
 * type given as T by the subclass.
 */
public abstract class HttpCallback<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailed(String error);

    Type resultType() {
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
