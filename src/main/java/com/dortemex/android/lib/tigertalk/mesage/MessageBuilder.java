/*
 * Creates outgoing TTMessage objects addressed to a chat target. Each factory method gets a common
 * envelope from newMessage, holding ids, timestamp, sender, target, direction Out and message
 * type. It then attaches a type-specific body whose type field repeats the envelope's
 * TTMsgTypeEnum value. File-based messages also keep the local file path on the message and record
 * file name and size in the body. Read and recall messages only refer to another message by its
 * id.
 */
package com.dortemex.android.lib.tigertalk.mesage;

import com.dortemex.android.lib.tigertalk.chat.model.TTAudioMsgBody;
import com.dortemex.android.lib.tigertalk.chat.model.TTCmdMsgBody;
import com.dortemex.android.lib.tigertalk.chat.model.TTImgMsgBody;
import com.dortemex.android.lib.tigertalk.chat.model.TTMessage;
import com.dortemex.android.lib.tigertalk.chat.model.TTTextMsgBody;
import com.dortemex.android.lib.tigertalk.chat.model.TTVideoMsgBody;
import com.dortemex.android.lib.tigertalk.sdk.TTClient;
import com.dortemex.android.lib.tigertalk.util.FileUtils2;

import java.util.UUID;

public class MessageBuilder {


    /**
     * content becomes the body's message text; targetType must be non-null because newMessage
     * reads its value.
     */
    public static TTMessage createTextMessage(String target, TTSessionTypeEnum targetType, String content) {
        TTMessage textMessage = newMessage(target, targetType, TTMsgTypeEnum.TXT);
        TTTextMsgBody body = new TTTextMsgBody();
        body.setType(TTMsgTypeEnum.TXT.getValue());
        body.setMsg(content);
        textMessage.setMsgBody(body);
        return textMessage;
    }

    /**
     * For CMD messages content is stored as the body's action, not as message text.
     */
    public static TTMessage createCmdMessage(String target, TTSessionTypeEnum targetType, String content) {
        TTMessage textMessage = newMessage(target, targetType, TTMsgTypeEnum.CMD);
        TTCmdMsgBody body = new TTCmdMsgBody();
        body.setType(TTMsgTypeEnum.CMD.getValue());
        body.setAction(content);
        textMessage.setMsgBody(body);
        return textMessage;
    }


    /**
     * Filename and file length are read from filePath when the message is built, so they describe
     * the file as it is at that moment.
     */
    public static TTMessage createImageMessage(String target, TTSessionTypeEnum targetType, String filePath) {
        TTMessage imageMessage = newMessage(target, targetType, TTMsgTypeEnum.IMG);
        // 图片信息
        imageMessage.setFilePath(filePath);
        TTImgMsgBody body = new TTImgMsgBody();
        body.setType(TTMsgTypeEnum.IMG.getValue());
        body.setFilename(FileUtils2.getFileAndExtensionName(filePath));
        body.setFileLength(FileUtils2.getFileLength(filePath));
        imageMessage.setMsgBody(body);

        return imageMessage;
    }


    /**
     * length goes into the body's own length field, which is kept separately from the file size
     * taken from filePath.
     */
    public static TTMessage createVideoMessage(String target, TTSessionTypeEnum targetType, String filePath, int length) {
        TTMessage videoMessage = newMessage(target, targetType, TTMsgTypeEnum.VIDEO);
        videoMessage.setFilePath(filePath);
        videoMessage.setMsgType(TTMsgTypeEnum.VIDEO);
        TTVideoMsgBody body = new TTVideoMsgBody();
        body.setType(TTMsgTypeEnum.VIDEO.getValue());
        body.setFilename(FileUtils2.getFileAndExtensionName(filePath));
        body.setFileLength(FileUtils2.getFileLength(filePath));
        body.setLength(length);
        videoMessage.setMsgBody(body);

        return videoMessage;
    }


    /**
     * Built the same way as a video message, but with an audio body and the AUDIO type.
     */
    public static TTMessage createAudioMessage(String target, TTSessionTypeEnum targetType, String filePath, int length) {
        TTMessage imageMessage = newMessage(target, targetType, TTMsgTypeEnum.AUDIO);
        imageMessage.setFilePath(filePath);
        imageMessage.setMsgType(TTMsgTypeEnum.AUDIO);
        TTAudioMsgBody body = new TTAudioMsgBody();
        body.setType(TTMsgTypeEnum.AUDIO.getValue());
        body.setFilename(FileUtils2.getFileAndExtensionName(filePath));
        body.setFileLength(FileUtils2.getFileLength(filePath));
        body.setLength(length);
        imageMessage.setMsgBody(body);

        return imageMessage;
    }



    /**
     * Reuses the text body type, but the body carries the msgId of the message being marked read
     * instead of any text.
     */
    public static TTMessage createReadMessage(String target, TTSessionTypeEnum targetType, String msgId) {
        TTMessage readMessage = newMessage(target, targetType, TTMsgTypeEnum.READ);
        TTTextMsgBody body = new TTTextMsgBody();
        body.setType(TTMsgTypeEnum.READ.getValue());
        body.setMsgId(msgId);
        readMessage.setMsgBody(body);

        return readMessage;
    }


    /**
     * As with a read message, the body only names the msgId of the message to recall.
     */
    public static TTMessage createRecallMessage(String target, TTSessionTypeEnum targetType, String msgId) {
        TTMessage recallMessage = newMessage(target, targetType, TTMsgTypeEnum.RECALL);
        TTTextMsgBody body = new TTTextMsgBody();
        body.setType(TTMsgTypeEnum.RECALL.getValue());
        body.setMsgId(msgId);
        recallMessage.setMsgBody(body);

        return recallMessage;
    }


    /**
     * Each call generates a fresh random UUID and uses it for both clientMsgId and msgId, so a new
     * message's two ids start equal. The sender is TTClient's username, which login sets and which
     * is null before any login call.
     */
    private static TTMessage newMessage(String target, TTSessionTypeEnum targetType, TTMsgTypeEnum type) {
        TTMessage message1 = new TTMessage();
        // 默认都用UUID作为各端识别消息一致性的id
        message1.setClientMsgId(UUID.randomUUID().toString());
        message1.setMsgId(message1.getClientMsgId());
        message1.setTimestamp(System.currentTimeMillis());
        message1.setFrom(TTClient.getInstance().getUsername());
        // 发送就设置为对方的
        message1.setTarget(target);
        message1.setTargetType(targetType.getValue());
        message1.setDirection(TTMsgDirectionEnum.Out);
        message1.setMsgType(type);

        return message1;
    }
}
