/*
 * Holds only a callback type for OkHttp calls: onError gets the failed Request and its exception,
 * onResponse the result as T.
 */
package cn.rongcloud.im.utils;

import com.squareup.okhttp.Request;

public class OkHttpUtil {

    /**
     * Told on the main thread how an OkHttp call ended.
     */
    public static abstract class MyResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
