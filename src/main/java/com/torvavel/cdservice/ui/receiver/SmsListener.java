package com.torvavel.cdservice.ui.receiver;

/**
 * 短信监听
 *
 */
public interface SmsListener {

    /**
     * 获取验证码后回调
     *
     * @param code
     */
    void onCodeReceived(String code);

}
