/*
 * A Volley GET to a fixed endpoint that turns its JSON reply into an IpStatus for a listener. The
 * superclass gets null listeners, so results flow only through the two overridden deliver methods.
 * Each of them notifies the listener once when one is set.
 */
package com.dalberia.zakerin.network;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Transformer extends StringRequest {
    private static final String url = "http://203.0.113.10/api/is_valid";
    private TransformerListener transformerListener = null;

    public Transformer(TransformerListener transformerListener) {
        super(Request.Method.GET, url, null, null);
        this.transformerListener = transformerListener;
    }

    @Override
    protected void deliverResponse(String response) {
        super.deliverResponse(response);
        if (transformerListener != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // A reply that isn't JSON, lacks is_valid, or holds a value not readable as a
                // boolean throws JSONException and is reported as failed.
                boolean result = jsonObject.getBoolean("is_valid");
                if (result) {
                    transformerListener.onTransformed(IpStatus.inside);
                } else {
                    transformerListener.onTransformed(IpStatus.outside);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                transformerListener.onTransformed(IpStatus.failed);
            }
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
        // Network and HTTP errors also map to failed.
        if (transformerListener != null) {
            transformerListener.onTransformed(IpStatus.failed);
        }
    }
}
