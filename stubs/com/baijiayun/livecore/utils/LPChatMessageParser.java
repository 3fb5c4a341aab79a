// Stand-in for the BaijiaYun live core SDK (com.baijiayun.livecore), vendor SDK not served.
package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.context.LPConstants;
import com.baijiayun.livecore.models.LPExpressionModel;
import com.baijiayun.livecore.models.LPMessageModel;

import java.util.List;

public class LPChatMessageParser {
    private final List<LPExpressionModel> expressions;

    public LPChatMessageParser(List<LPExpressionModel> expressions) {
        this.expressions = expressions;
    }

    public LPConstants.MessageType parse(LPMessageModel message) {
        if (message.data != null) return LPConstants.MessageType.Reward;
        String content = message.content == null ? "" : message.content.trim();
        if (content.startsWith("[img:") && content.endsWith("]")) {
            message.url = content.substring(5, content.length() - 1);
            return LPConstants.MessageType.Image;
        }
        if (content.startsWith("[") && content.endsWith("]") && content.indexOf('[', 1) < 0) {
            String key = content.substring(1, content.length() - 1);
            for (LPExpressionModel e : expressions) {
                if (key.equals(e.key) || key.equals(e.name) || key.equals(e.nameEn)) {
                    message.url = e.url;
                    return key.equals(e.key) ? LPConstants.MessageType.Emoji : LPConstants.MessageType.EmojiWithName;
                }
            }
        }
        return LPConstants.MessageType.Text;
    }
}
