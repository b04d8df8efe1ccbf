/*
 * The one checked exception type for every server-call failure, carrying only a message.
 */
package cn.rongcloud.im.server.network.http;

/**
 * A request to the app server, or the reading of its answer, failed.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}
