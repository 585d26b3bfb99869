package com.dorrivo.yourguide;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/*
Callbacks for Volley request results, identified by the request tag
*/

public interface VolleyResponse {
    public void onResponse(JSONObject jsonObject, String tag);

    public void onError(VolleyError error, String tag);
}
