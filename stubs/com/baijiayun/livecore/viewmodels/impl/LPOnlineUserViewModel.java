// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.models.LPGroupItem;
import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserInModel;
import com.baijiayun.livecore.models.imodels.IUserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/** The users in the room, in order of entry. */
public class LPOnlineUserViewModel {
    private final Map<String, IUserModel> users = new LinkedHashMap<>();
    public final Map<Integer, LPGroupItem> groupMap = new HashMap<>();
    private final PublishSubject<IUserInModel> userIn = PublishSubject.create();
    private final PublishSubject<IUserModel> userOut = PublishSubject.create();
    private final PublishSubject<LPUserModel> userUpdate = PublishSubject.create();
    private final PublishSubject<Integer> count = PublishSubject.create();
    private final PublishSubject<List<IUserModel>> onlineUser = PublishSubject.create();
    private final PublishSubject<LPError> kickOut = PublishSubject.create();
    private boolean myGroupUsersPublish;

    public Observable<IUserInModel> getObservableOfUserIn() {
        return userIn;
    }

    public Observable<IUserModel> getObservableOfUserOut() {
        return userOut;
    }

    public Observable<LPUserModel> getObservableOfUserUpdate() {
        return userUpdate;
    }

    public Observable<Integer> getObservableOfOnLineUserCount() {
        return count;
    }

    public Observable<List<IUserModel>> getObservableOfOnlineUser() {
        return onlineUser;
    }

    public Observable<LPError> getObservableOfKickOut() {
        return kickOut;
    }

    public Map<Integer, LPGroupItem> getGroupMap() {
        return groupMap;
    }

    public synchronized int getAllCount() {
        return users.size();
    }

    public synchronized IUserModel getUserById(String userId) {
        return users.get(userId);
    }

    public synchronized List<IUserModel> getUsers() {
        return new ArrayList<>(users.values());
    }

    public boolean enableMyGroupUsersPublish() {
        return myGroupUsersPublish;
    }

    /** Tells the room that the current user's media state changed. */
    public void updateMediaState() {
    }

    public void userIn(IUserModel user) {
        synchronized (this) {
            users.put(user.getUserId(), user);
        }
        userIn.onNext(() -> user);
        changed();
    }

    public void userOut(String userId) {
        IUserModel user;
        synchronized (this) {
            user = users.remove(userId);
        }
        if (user == null) return;
        userOut.onNext(user);
        changed();
    }

    public void userUpdate(LPUserModel user) {
        synchronized (this) {
            users.put(user.getUserId(), user);
        }
        userUpdate.onNext(user);
    }

    public void kickOut(LPError reason) {
        kickOut.onNext(reason);
    }

    private void changed() {
        count.onNext(getAllCount());
        onlineUser.onNext(getUsers());
    }
}
