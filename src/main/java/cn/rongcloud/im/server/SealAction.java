/*
 * Wraps the app server's endpoints as blocking methods. Each public call names a path, builds its
 * JSON body either from alternating key and value strings or from a request object, and hands both
 * to post, which sends them with one shared OkHttp client and parses the answer into the given
 * response class. Network errors, non-2xx statuses and unreadable JSON all surface as
 * HttpException, while the code field inside a parsed answer is left for the caller to check.
 * downloadFile alone is asynchronous and reports on the main thread.
 */
package cn.rongcloud.im.server;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import cn.rongcloud.im.App;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.request.AddToBlackListRequest;
import cn.rongcloud.im.server.request.LoginByQRCodeRequest;
import cn.rongcloud.im.server.request.RemoveFromBlacklistRequest;
import cn.rongcloud.im.server.response.AddNoteResponse;
import cn.rongcloud.im.server.response.BlockOthersResponse;
import cn.rongcloud.im.server.response.CreateQRCodeResponse;
import cn.rongcloud.im.server.response.FriendInvitationResponse;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.response.NoteListResponse;
import cn.rongcloud.im.server.response.OnlyCodeResponse;
import cn.rongcloud.im.server.utils.json.JsonMananger;
import cn.rongcloud.im.utils.OkHttpUtil;
import cn.rongcloud.im.utils.UrlUtils;

/**
 * The app server's calls: each posts a JSON body holding the login token to App.getServer() and
 * reads the JSON answer. They block, so they run off the main thread.
 */
public class SealAction {

    /**
     * Content type for every request body; fastjson produces the text and OkHttp sends it as
     * UTF-8.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client shared by all calls, so its connection pool is reused across requests.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public AddNoteResponse addNote(String token, String title, String content) throws HttpException {
        return post("note/add", body("token", token, "title", title, "content", content), AddNoteResponse.class);
    }

    public NoteListResponse getNoteList(String token) throws HttpException {
        return post("note/list", body("token", token), NoteListResponse.class);
    }

    public OnlyCodeResponse deleteNote(String token, String id) throws HttpException {
        return post("note/delete", body("token", token, "id", id), OnlyCodeResponse.class);
    }

    public BlockOthersResponse blockOthers(String token) throws HttpException {
        return post("block/list", body("token", token), BlockOthersResponse.class);
    }

    /**
     * userIds: comma-separated ids, each followed by a comma.
     */
    public OnlyCodeResponse addBlockOthers(String token, String userIds) throws HttpException {
        // Here the request object, not body(), decides the JSON field names.
        return post("block/add", new AddToBlackListRequest(token, userIds), OnlyCodeResponse.class);
    }

    public OnlyCodeResponse deleteBlockOthers(String token, String userId) throws HttpException {
        return post("block/delete", new RemoveFromBlacklistRequest(token, userId), OnlyCodeResponse.class);
    }

    public BlockOthersResponse noSeeOthers(String token) throws HttpException {
        return post("nosee/list", body("token", token), BlockOthersResponse.class);
    }

    public OnlyCodeResponse addNoSeeOthers(String token, String userIds) throws HttpException {
        return post("nosee/add", new AddToBlackListRequest(token, userIds), OnlyCodeResponse.class);
    }

    public OnlyCodeResponse deleteNoSeeOthers(String token, String userId) throws HttpException {
        return post("nosee/delete", new RemoveFromBlacklistRequest(token, userId), OnlyCodeResponse.class);
    }

    public BlockOthersResponse getFriends(String token) throws HttpException {
        return post("friend/list", body("token", token), BlockOthersResponse.class);
    }

    public FriendInvitationResponse sendFriendInvitation(String token, String friendId, String message) throws HttpException {
        return post("friend/invite", body("token", token, "friendId", friendId, "message", message), FriendInvitationResponse.class);
    }

    public OnlyCodeResponse loginByQRCode(String token, String flagCode) throws HttpException {
        return post("login/qrcode", new LoginByQRCodeRequest(token, flagCode), OnlyCodeResponse.class);
    }

    public GetGroupInfoResponse joinByQR(String token, String groupId, String ownerId) throws HttpException {
        // Joining answers with the group's info, so it parses into GetGroupInfoResponse.
        return post("group/join", body("token", token, "groupId", groupId, "ownerId", ownerId), GetGroupInfoResponse.class);
    }

    public GetGroupInfoResponse getGroupInfo(String token, String groupId) throws HttpException {
        return post("group/info", body("token", token, "groupId", groupId), GetGroupInfoResponse.class);
    }

    public BlockOthersResponse getGroupMembers(String token, String groupId) throws HttpException {
        // Members come back in the same user-list shape as friends and block lists.
        return post("group/members", body("token", token, "groupId", groupId), BlockOthersResponse.class);
    }

    public CreateQRCodeResponse createQRCode(String token, String groupId) throws HttpException {
        return post("group/qrcode", body("token", token, "groupId", groupId), CreateQRCodeResponse.class);
    }

    /**
     * Saves url into dir, under fileName or else the url's own file name, and hands the saved
     * file's path, or the failure, to callback on the main thread.
     */
    public void downloadFile(String url, String dir, final OkHttpUtil.MyResultCallback<String> callback, String fileName) {
        // An empty or null fileName falls back to the name UrlUtils.getFileName derives from the
        // url.
        final File file = new File(dir, TextUtils.isEmpty(fileName) ? UrlUtils.getFileName(url) : fileName);
        // OkHttp runs both callbacks on its own thread, so results are posted through this handler
        // to reach the caller on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(final Request request, final IOException e) {
                main.post(() -> callback.onError(request, e));
            }

            @Override
            public void onResponse(Response response) {
                try {
                    // A non-2xx status is turned into an IOException so it takes the same error
                    // path as a network failure, through the catch below.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // Creates any missing folders under dir; the result is not checked, and if
                    // they still don't exist the open below throws into the catch.
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        // Reads the whole body into memory and writes it in one call;
                        // try-with-resources closes the file even when the write throws.
                        out.write(response.body().bytes());
                    }
                    main.post(() -> callback.onResponse(file.getPath()));
                } catch (IOException e) {
                    // Reuses onFailure so every error reaches callback.onError on the main thread.
                    onFailure(response.request(), e);
                }
            }
        });
    }

    /**
     * Reads its arguments as alternating keys and values, so ("token", "t", "id", "7") gives
     * {"token":"t","id":"7"}; an odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static JSONObject body(String... keysAndValues) {
        JSONObject body = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            body.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return body;
    }

    private static <T> T post(String path, Object body, Class<T> type) throws HttpException {
        // The path is appended to App.getServer() as is, so the server setting must carry the
        // trailing slash; fastjson serialises the body, whether it is a map or a request object.
        Request request = new Request.Builder().url(App.getServer() + path)
                .post(RequestBody.create(JSON_TYPE, JSON.toJSONString(body))).build();
        try {
            // execute blocks the calling thread until the answer arrives, which is why these
            // methods must run off the main thread.
            Response response = CLIENT.newCall(request).execute();
            if (!response.isSuccessful()) {
                throw new HttpException("HTTP " + response.code());
            }
            // Reads the full body as text; JsonMananger turns unreadable or empty JSON into
            // HttpException as well.
            return JsonMananger.jsonToBean(response.body().string(), type);
        } catch (IOException e) {
            // Network and read failures are rethrown as HttpException with the original text, so
            // callers catch only one type.
            throw new HttpException(e.toString());
        }
    }
}
