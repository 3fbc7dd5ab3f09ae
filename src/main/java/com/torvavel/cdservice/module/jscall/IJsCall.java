package com.torvavel.cdservice.module.jscall;

/**
 * JsCallFactory drives this contract: call() runs the action, then a non-empty name and argument
 * are run in the page as the script name(arg).
 */
public interface IJsCall {
    void call();

    String getCallbackName();

    String getCallbackArg();
}
