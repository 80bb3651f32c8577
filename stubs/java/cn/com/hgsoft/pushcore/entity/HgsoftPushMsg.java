// Stand-in for the hgsoft push SDK (not public): small stand-in for a push message.
package cn.com.hgsoft.pushcore.entity;

import java.util.Map;

public class HgsoftPushMsg {
    private final String msg;
    private final String title;
    private final String content;
    private final String extraMsg;
    private final Map<String, Object> keyValue;

    public HgsoftPushMsg(String msg, String title, String content, String extraMsg, Map<String, Object> keyValue) {
        this.msg = msg;
        this.title = title;
        this.content = content;
        this.extraMsg = extraMsg;
        this.keyValue = keyValue;
    }

    public String getMsg() {
        return msg;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getExtraMsg() {
        return extraMsg;
    }

    public Map<String, Object> getKeyValue() {
        return keyValue;
    }

    @Override
    public String toString() {
        return "HgsoftPushMsg{msg=" + msg + ", title=" + title + ", content=" + content
                + ", extraMsg=" + extraMsg + ", keyValue=" + keyValue + "}";
    }
}
