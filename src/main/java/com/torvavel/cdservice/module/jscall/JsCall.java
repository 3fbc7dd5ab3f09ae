/*
 * Base for bridge actions: it holds the Context and its own copy of the parameter map, so later
 * changes to the caller's map do not reach the action.
 */
package com.torvavel.cdservice.module.jscall;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public abstract class JsCall implements IJsCall {

    protected Context context;
    protected Map<String, String> params = new HashMap<String, String>();

    public JsCall(Context context, Map<String, String> params) {
        this.context = context;
        // A null map leaves params empty rather than null, so subclasses can call params.get
        // without checking.
        if (params != null) {
            this.params.putAll(params);
        }
    }

}
