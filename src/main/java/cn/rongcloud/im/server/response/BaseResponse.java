/*
 * Empty base type that adds no fields or behaviour to its subclasses.
 */
package cn.rongcloud.im.server.response;

public class BaseResponse {

}
