/* Stand-in for the Easemob (环信) chat SDK 2.x (not served by any registry): text message body. */
package com.easemob.chat;

/**
 * 文本消息体。
 */
public class TextMessageBody extends MessageBody {

    String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}
