/*
 * Keeps a process-wide singleton that caches friends, groups and group members in concurrent maps
 * keyed by id. Reads return the map's current entry at once, while refreshes are queued on one
 * background thread that calls SealAction with the login token from the "config" preferences and
 * replaces the entry when the code is 200. init must run before getInstance, which returns null
 * until then; App.onCreate makes that call.
 */
package cn.rongcloud.im;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.model.BlockUser;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.BlockOthersResponse;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.utils.NLog;

/**
 * The local cache of the logged-in user's friends, groups and group members. Reads come from the
 * cache; the refreshes ask the app server, off the main thread.
 */
public class SealUserInfoManager {

    private static final String TAG = "SealUserInfoManager";
    private static SealUserInfoManager sInstance;

    private final SharedPreferences sp;
    private final SealAction action = new SealAction();
    /**
     * A single worker thread, so queued refreshes run one at a time in the order they were
     * submitted.
     */
    private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
    /**
     * Concurrent maps because the worker thread writes while other threads read.
     */
    private final Map<String, Friend> mFriends = new ConcurrentHashMap<>();
    private final Map<String, Groups> mGroups = new ConcurrentHashMap<>();
    private final Map<String, List<BlockUser>> mGroupMembers = new ConcurrentHashMap<>();

    private SealUserInfoManager(Context context) {
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Called by App at the start; with a stored login token the friend list is loaded at once.
     */
    static void init(Context context) {
        final SealUserInfoManager manager = new SealUserInfoManager(context);
        sInstance = manager;
        // With no stored token, token() returns its empty default and the first friend fetch is
        // skipped.
        if (!TextUtils.isEmpty(manager.token())) {
            manager.mWorker.execute(() -> {
                try {
                    manager.getFriends();
                } catch (HttpException e) {
                    // Failures are only logged; the friend cache stays empty until a later
                    // getFriends call succeeds.
                    NLog.e(TAG, e.toString());
                }
            });
        }
    }

    public static SealUserInfoManager getInstance() {
        return sInstance;
    }

    /**
     * Read afresh on every call, so a token saved after init is used by later requests.
     */
    private String token() {
        return sp.getString("loginToken", "");
    }

    /**
     * Loads the friend list from the app server into the cache and returns it; blocks.
     */
    public List<Friend> getFriends() throws HttpException {
        // Runs on the calling thread; a non-200 code throws before the cache is touched, so the
        // previous friends stay in place.
        BlockOthersResponse response = action.getFriends(token());
        if (response.getCode() != 200) {
            throw new HttpException("code " + response.getCode());
        }
        List<Friend> friends = new ArrayList<>();
        // Cleared before refilling, so friends absent from the new list are removed rather than
        // kept.
        mFriends.clear();
        for (BlockUser user : response.getResult()) {
            Friend friend = new Friend(user.getId(), user.getNickname(), user.getPortraitUri());
            friends.add(friend);
            // A repeated id leaves its last entry in the map, while the returned list keeps every
            // occurrence.
            mFriends.put(friend.getUserId(), friend);
        }
        return friends;
    }

    public Friend getFriendByID(String userId) {
        return mFriends.get(userId);
    }

    public void addGroup(Groups group) {
        mGroups.put(group.getGroupsId(), group);
    }

    /**
     * Returns the cached group, and fetches it from the app server again into the cache.
     */
    public Groups getGroups(final String groupId) {
        mWorker.execute(() -> {
            try {
                GetGroupInfoResponse response = action.getGroupInfo(token(), groupId);
                if (response.getCode() == 200) {
                    GetGroupInfoResponse.ResultEntity entity = response.getResult();
                    // The server answer carries no role, so the cached group's role is carried
                    // over, or "1" when no group was cached.
                    Groups old = mGroups.get(groupId);
                    mGroups.put(groupId, new Groups(groupId, entity.getGroupName(), entity.getGroupPhoto(), old == null ? "1" : old.getRole()));
                }
            } catch (HttpException e) {
                NLog.e(TAG, e.toString());
            }
        });
        // Read right after queueing, so this returns the value from before the refresh, or null
        // the first time a group is asked for; the refreshed group appears on a later call.
        return mGroups.get(groupId);
    }

    /**
     * Returns the cached members of the group, and fetches them from the app server again.
     */
    public List<BlockUser> getGroupMember(final String groupId) {
        mWorker.execute(() -> {
            try {
                BlockOthersResponse response = action.getGroupMembers(token(), groupId);
                if (response.getCode() == 200) {
                    // Stores the server's list as given, replacing any earlier list for this
                    // group.
                    mGroupMembers.put(groupId, response.getResult());
                }
            } catch (HttpException e) {
                NLog.e(TAG, e.toString());
            }
        });
        // As in getGroups, the result predates the refresh just queued.
        return mGroupMembers.get(groupId);
    }
}
