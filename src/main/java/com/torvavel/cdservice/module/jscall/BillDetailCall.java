/*
 * Opens BillDetailsActivity with the customer and house values taken from the parsed bridge URL.
 * Both callback getters return null, so JsCallFactory sends nothing back to the page after this
 * call.
 */
package com.torvavel.cdservice.module.jscall;

import android.content.Context;
import android.content.Intent;

import com.torvavel.cdservice.ui.activity.conventionfee.BillDetailsActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

public class BillDetailCall extends JsCall {
    public BillDetailCall(Context context, Map<String, String> params) {
        super(context, params);
    }

    @Override
    public String getCallbackArg() {
        return null;
    }

    @Override
    public String getCallbackName() {
        return null;
    }

    @Override
    public void call() {
        Intent intent = new Intent(context, BillDetailsActivity.class);
        intent.putExtra("house_id", params.get("house_id"));
        intent.putExtra("customer_mobilephone", params.get("customer_mobilephone"));
        try {
            // customer_id is the only extra sent as an Integer rather than a String.
            // Integer.valueOf also throws NumberFormatException on a null value, so an absent key
            // lands in the same catch as text like "12a".
            intent.putExtra("customer_id", Integer.valueOf(params.get("customer_id")));
        } catch (NumberFormatException e) {
            // A missing or non-numeric id is left out; BillDetailsActivity then loads no bills.
            e.printStackTrace();
        }
        intent.putExtra("village_id", params.get("village_id"));
        try {
            // The name and address arrive percent-encoded in the URL, so they are decoded as
            // UTF-8. The null checks keep URLDecoder.decode from being handed a null value.
            if (params.get("customer_name") != null) {
                intent.putExtra("customer_name", URLDecoder.decode(params.get("customer_name"), "UTF-8"));
            }
            if (params.get("address") != null) {
                intent.putExtra("address", URLDecoder.decode(params.get("address"), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        context.startActivity(intent);
    }

}
