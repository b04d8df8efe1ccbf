/*
 * Adding a note answers with only a status code, read through OnlyCodeResponse.
 */
package cn.rongcloud.im.server.response;

public class AddNoteResponse extends OnlyCodeResponse {
}
