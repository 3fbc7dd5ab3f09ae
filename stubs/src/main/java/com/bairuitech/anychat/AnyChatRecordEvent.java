/* Stand-in for the AnyChat (佰锐) audio/video SDK (not served by any registry): recording and snapshot events. Member names follow the shipped, obfuscated SDK. */
package com.bairuitech.anychat;

public interface AnyChatRecordEvent {

    /** 录像完成 */
    void a(int iRecordMonth, int iRecordDay, String desc, int dwElapse, int iStartTime, int dwDoTimeHour,
           String bakFile);

    /** 拍照完成 */
    void a(int nRecordEvent, int iRecordMonth, String recordDay, int dwFileSize, int dwTime, String desc);
}
