/*
 * Converts JSON text to a bean with fastjson, folding every parse problem into the checked
 * HttpException that server calls already throw.
 */
package cn.rongcloud.im.server.utils.json;

import com.alibaba.fastjson.JSON;

import cn.rongcloud.im.server.network.http.HttpException;

public class JsonMananger {

    /**
     * Text that is not JSON of that type, or is empty, throws HttpException.
     */
    public static <T> T jsonToBean(String json, Class<T> cls) throws HttpException {
        T bean;
        try {
            // fastjson reports malformed text as a runtime exception, caught here so callers see
            // only one checked type.
            bean = JSON.parseObject(json, cls);
        } catch (RuntimeException e) {
            throw new HttpException(e.toString());
        }
        if (bean == null) {
            throw new HttpException("empty json");
        }
        return bean;
    }
}
