// Stand-in for Tencent Matrix's issue (not served): a tag and its JSON content.
package com.tencent.matrix.report;

import org.json.JSONObject;

public class Issue {
    private final String tag;
    private final JSONObject content;

    public Issue(String tag, JSONObject content) {
        this.tag = tag;
        this.content = content;
    }

    public String getTag() {
        return tag;
    }

    public JSONObject getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "tag[" + tag + "] content[" + content + "]";
    }
}
