/*
 * Keeps one SmsListener in a lazily created singleton and forwards each code to it. Setting a
 * listener replaces the previous one, and codes that arrive while none is set are dropped.
 */
package com.torvavel.cdservice.ui.receiver;

/**
 * 短信验证码通知单例
 */
public class SmsSubject {

    /** 注册监听listener */
    private SmsListener listener;

    private static class SingletonHolder {
        private static SmsSubject instance = new SmsSubject();
    }

    private SmsSubject() {

    }

    public static SmsSubject getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 注册listener
     *
     * @param listener
     */
    public void setListener(SmsListener listener) {
        this.listener = listener;
    }

    /**
     * 获取验证码后回调通知
     *
     * @param code
     */
    public void notifyCode(String code) {
        if (listener != null) {
            listener.onCodeReceived(code);
        }
    }

}
