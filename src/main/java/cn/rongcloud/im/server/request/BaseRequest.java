/*
 * Empty class with no fields or methods; it carries no data.
 */
package cn.rongcloud.im.server.request;

public class BaseRequest {
}
