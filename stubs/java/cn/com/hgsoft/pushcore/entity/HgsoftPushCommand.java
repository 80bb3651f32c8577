// Stand-in for the hgsoft push SDK (not public): small stand-in for a command result.
package cn.com.hgsoft.pushcore.entity;

public class HgsoftPushCommand {
    private final int type;
    private final int resultCode;
    private final String token;
    private final String extraMsg;

    public HgsoftPushCommand(int type, int resultCode, String token, String extraMsg) {
        this.type = type;
        this.resultCode = resultCode;
        this.token = token;
        this.extraMsg = extraMsg;
    }

    public int getType() {
        return type;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getToken() {
        return token;
    }

    public String getExtraMsg() {
        return extraMsg;
    }

    @Override
    public String toString() {
        return "HgsoftPushCommand{type=" + type + ", resultCode=" + resultCode + ", token=" + token
                + ", extraMsg=" + extraMsg + "}";
    }
}
