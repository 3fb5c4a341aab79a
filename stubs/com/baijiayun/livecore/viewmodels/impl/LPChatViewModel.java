// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.viewmodels.impl;

import com.baijiayun.livecore.context.LiveRoom;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPMessageModel;
import com.baijiayun.livecore.models.LPMessageRevoke;
import com.baijiayun.livecore.models.LPRoomForbidChatResult;
import com.baijiayun.livecore.models.LPMessageTranslateModel;
import com.baijiayun.livecore.models.imodels.IMessageModel;
import com.baijiayun.livecore.models.imodels.IUserModel;
import com.baijiayun.livecore.utils.LPChatMessageParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.subjects.PublishSubject;

/** The room chat: messages kept in order of arrival. */
public class LPChatViewModel {
    private final LiveRoom room;
    private final List<IMessageModel> messages = new ArrayList<>();
    private final List<LPExpressionModel> expressions = new ArrayList<>();
    private final PublishProcessor<List<IMessageModel>> notifyDataChange = PublishProcessor.create();
    private final PublishProcessor<IMessageModel> receiveMessage = PublishProcessor.create();
    private final PublishSubject<LPMessageRevoke> msgRevoke = PublishSubject.create();
    private final PublishSubject<LPRoomForbidChatResult> forbidAllChat = PublishSubject.create();
    private final PublishSubject<List<IMessageModel>> stickyMessages = PublishSubject.create();
    private final PublishSubject<LPMessageTranslateModel> translate = PublishSubject.create();
    private final List<String[]> reports = new ArrayList<>();
    private boolean forbidAllChatStatus;
    public boolean isLiveCanWhisper = true;

    public LPChatViewModel(LiveRoom room) {
        this.room = room;
    }

    public List<LPExpressionModel> getExpressions() {
        return expressions;
    }

    public Flowable<List<IMessageModel>> getObservableOfNotifyDataChange() {
        return notifyDataChange;
    }

    public Flowable<IMessageModel> getObservableOfReceiveMessage() {
        return receiveMessage;
    }

    public Observable<LPMessageRevoke> getObservableOfMsgRevoke() {
        return msgRevoke;
    }

    public Observable<LPRoomForbidChatResult> getObservableOfForbidAllChatStatus() {
        return forbidAllChat;
    }

    public synchronized int getMessageCount() {
        return messages.size();
    }

    public synchronized IMessageModel getMessage(int position) {
        return messages.get(position);
    }

    public boolean enableUserAtUser() {
        return true;
    }

    public boolean isLiveCanWhisper() {
        return isLiveCanWhisper;
    }

    public boolean getForbidAllChatStatus() {
        return forbidAllChatStatus;
    }

    /** Sends a message as the current user; refused (false) while all chat is forbidden for a student. */
    public boolean sendMessage(String content) {
        if (forbidAllChatStatus && !room.isTeacherOrAssistant()) return false;
        LPMessageModel message = new LPMessageModel();
        message.id = UUID.randomUUID().toString();
        message.from = room.getCurrentUser();
        message.content = content;
        message.to = "-1";
        message.parse(new LPChatMessageParser(expressions));
        receiveMessage(message);
        return true;
    }

    /** A message arrives in the room (sent here or by another user). */
    public void receiveMessage(IMessageModel message) {
        List<IMessageModel> copy;
        synchronized (this) {
            messages.add(message);
            copy = new ArrayList<>(messages);
        }
        receiveMessage.onNext(message);
        notifyDataChange.onNext(copy);
    }

    public void revokeMessage(String messageId) {
        List<IMessageModel> copy;
        synchronized (this) {
            for (Iterator<IMessageModel> it = messages.iterator(); it.hasNext(); ) {
                if (messageId.equals(it.next().getId())) it.remove();
            }
            copy = new ArrayList<>(messages);
        }
        LPMessageRevoke revoke = new LPMessageRevoke();
        revoke.messageId = messageId;
        msgRevoke.onNext(revoke);
        notifyDataChange.onNext(copy);
    }

    /** Sends an image message (the picture is already uploaded to url). */
    public void sendImageMessage(String url) {
        LPMessageModel message = new LPMessageModel();
        message.id = UUID.randomUUID().toString();
        message.from = room.getCurrentUser();
        message.content = "[img:" + url + "]";
        message.url = url;
        message.type = com.baijiayun.livecore.context.LPConstants.MessageType.Image;
        message.to = "-1";
        receiveMessage(message);
    }

    /** A private message to one user. */
    public void sendMessageToUser(String content, IUserModel to) {
        LPMessageModel message = new LPMessageModel();
        message.id = UUID.randomUUID().toString();
        message.from = room.getCurrentUser();
        message.content = content;
        message.to = to.getUserId();
        message.toUser = to;
        message.parse(new LPChatMessageParser(expressions));
        receiveMessage(message);
    }

    /** The private messages between the current user and the other user, oldest first. */
    public synchronized List<IMessageModel> getWhisperList(String userId) {
        List<IMessageModel> list = new ArrayList<>();
        String me = room.getCurrentUser().getUserId();
        for (IMessageModel m : messages) {
            if (!m.isPrivateChat()) continue;
            String from = m.getFrom() == null ? null : m.getFrom().getUserId();
            if ((userId.equals(m.getTo()) && me.equals(from)) || (userId.equals(from) && me.equals(m.getTo()))) list.add(m);
        }
        return list;
    }

    /** Withdraws a message: the sender withdraws their own, the teacher deletes anyone's. */
    public boolean requestMsgRevoke(String messageId, String fromUserId) {
        boolean own = room.getCurrentUser().getUserId().equals(fromUserId);
        if (!own && !room.isTeacherOrAssistant()) return false;
        revokeMessage(messageId);
        return true;
    }

    public Observable<List<IMessageModel>> getObservableOfStickyMessages() {
        return stickyMessages;
    }

    /** Pins up to three messages above the chat for everyone. */
    public void requestStickyMessages(List<? extends IMessageModel> sticky) {
        stickyMessages.onNext(new ArrayList<>(sticky.subList(0, Math.min(3, sticky.size()))));
    }

    /** Reports a message with the reason; the room keeps the reports for its staff. */
    public synchronized void reportMessage(IMessageModel message, String reason) {
        reports.add(new String[]{message.getId(), reason});
    }

    public synchronized List<String[]> getReports() {
        return new ArrayList<>(reports);
    }

    public Observable<LPMessageTranslateModel> getObservableOfMessageTranslate() {
        return translate;
    }

    /**
     * Asks for a translation of the text. The translation service is not in this program: the answer carries the
     * text as it was, marked with the languages asked for.
     */
    public void requestTranslateMessage(String text, String messageId, String from, String to) {
        LPMessageTranslateModel result = new LPMessageTranslateModel();
        result.messageId = messageId;
        result.from = from;
        result.to = to;
        result.result = text;
        translate.onNext(result);
    }

    public void requestForbidAllChat(boolean forbid) {
        forbidAllChatStatus = forbid;
        LPRoomForbidChatResult result = new LPRoomForbidChatResult();
        result.isForbid = forbid;
        forbidAllChat.onNext(result);
    }
}
