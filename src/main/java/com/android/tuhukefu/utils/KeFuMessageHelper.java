/*
 * Wraps EMMessage and TTMessage objects in KeFuMessage, one by one or as lists, and builds the
 * KeFuSession for a message's skill group with that message as its latest.
 */
package com.android.tuhukefu.utils;

import android.text.TextUtils;

import com.android.tuhukefu.KeFuClient;
import com.android.tuhukefu.KeFuManager;
import com.android.tuhukefu.bean.KeFuInfo;
import com.android.tuhukefu.bean.KeFuMessage;
import com.android.tuhukefu.bean.KeFuSession;
import com.android.tuhukefu.common.KeFuCache;
import com.android.tuhukefu.db.KeFuSessionDao;
import com.dortemex.android.lib.tigertalk.chat.model.TTMessage;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the channels' messages into KeFuMessage, and a message into the conversation it belongs to.
 */
public class KeFuMessageHelper {

    public static KeFuMessage EMMessageTransformKeFuMessage(EMMessage message) {
        // A null message gives null rather than an empty KeFuMessage.
        return message == null ? null : new KeFuMessage(message);
    }

    public static KeFuMessage TTMessageTransformKeFuMessage(TTMessage message) {
        return message == null ? null : new KeFuMessage(message);
    }

    public static List<KeFuMessage> TTMessageToKeFuMessages(List<TTMessage> messages) {
        List<KeFuMessage> list = new ArrayList<>();
        // A null list gives an empty list, and null entries are skipped, so the result may be
        // shorter than the input.
        if (messages != null) {
            for (TTMessage message : messages) {
                if (message != null)
                    list.add(new KeFuMessage(message));
            }
        }
        return list;
    }

    public static List<KeFuMessage> EMMessageToKeFuMessages(List<EMMessage> messages) {
        List<KeFuMessage> list = new ArrayList<>();
        for (EMMessage message : messages)
            list.add(new KeFuMessage(message));
        return list;
    }

    /**
     * The stored conversation of the message's skill group (its "skillGroupId" attribute, else the open chat's),
     * with the message as its last one; null when no skill group is known.
     */
    public static KeFuSession getKeFuSessionByKeFuMessage(KeFuMessage message) {
        // Empty when the message is null or has no such attribute.
        String skillGroupId = KeFuCommonUtils.getMessageStringValue(message, "skillGroupId");
        KeFuInfo info = KeFuCache.getInstance().getKeFuInfo();
        // Falls back to the group of the chat currently cached in KeFuCache.
        if (TextUtils.isEmpty(skillGroupId) && info != null)
            skillGroupId = info.getGroupId();
        if (TextUtils.isEmpty(skillGroupId))
            return null;
        // An existing stored session is reused so its other fields stay; otherwise a new one
        // starts with just the group id.
        KeFuSession session = KeFuSessionDao.getInstance().get(skillGroupId);
        if (session == null) {
            session = new KeFuSession();
            session.setSkillGroupId(skillGroupId);
        }
        // The session is only updated in memory here; storing it is left to the caller.
        session.setSdkKey(KeFuClient.getInstance().getSDK_KEY());
        session.setUserId(KeFuManager.getInstance().getKeFuParams() != null ? KeFuManager.getInstance().getKeFuParams().getUserId() : null);
        session.setMessageContent(message.getContent());
        session.setTime(message.getTime());
        return session;
    }
}
