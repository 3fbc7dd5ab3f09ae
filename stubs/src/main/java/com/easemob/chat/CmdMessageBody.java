/* Stand-in for the Easemob (环信) chat SDK 2.x (not served by any registry): command (透传) message body. */
package com.easemob.chat;

/**
 * 透传消息体，只带一个自定义 action。
 */
public class CmdMessageBody extends MessageBody {

    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
