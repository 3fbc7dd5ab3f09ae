/*
 * A WebView subclass whose three constructors just pass their arguments to WebView, plus one
 * method that reaches into private WebView internals by reflection. That method reads the private
 * provider object, then the provider's core object and native handle, and calls a private method
 * named nativeRegisterURLSchemeAsLocal once for "http" and once for "https". Any failure along
 * that chain is logged and swallowed, so the view then behaves as a plain WebView.
 */
package com.torvavel.cdservice.ui.activity.webschool;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class AccessControlWebView extends WebView {


    public AccessControlWebView(Context context){
        super(context);
    }
    public AccessControlWebView(Context context, AttributeSet attrs){
        super(context,attrs);
    }

    public AccessControlWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Call on a constructed view. It works only where the provider class declares mWebViewCore and
     * mNativeClass and the core class declares the named method; otherwise a reflection exception
     * lands in the catch below.
     */
    public void enableCrossDomain() {
        try {
            Field providerField = WebView.class.getDeclaredField("mProvider");
            providerField.setAccessible(true);
            Object provider = providerField.get(this);

            Field webViewCoreField = provider.getClass().getDeclaredField("mWebViewCore");
            webViewCoreField.setAccessible(true);
            Object webViewCoreObject = webViewCoreField.get(provider);

            // The value read here is passed as the int argument of the invoke calls, so the field
            // must hold an int that reflection can unbox.
            Field nativeClassField = provider.getClass().getDeclaredField("mNativeClass");
            nativeClassField.setAccessible(true);
            Object nativeClassObject = nativeClassField.get(provider);

            Method method = webViewCoreObject.getClass().getDeclaredMethod("nativeRegisterURLSchemeAsLocal", int.class, String.class);
            method.setAccessible(true);
            method.invoke(webViewCoreObject, nativeClassObject, "http");
            method.invoke(webViewCoreObject, nativeClassObject, "https");
        } catch (Exception e) {
            // 打印错误信息
            Log.d("wokao","enablecrossdomain error");
            // Nothing is rethrown, so callers cannot tell whether either scheme was registered.
            e.printStackTrace();
        }
    }
}
