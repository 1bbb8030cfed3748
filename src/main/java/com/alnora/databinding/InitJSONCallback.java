/*
 * Receives a JSON object; LocalDataSource calls it before binding, even with null.
 */
package com.alnora.databinding;

import org.json.JSONObject;

public interface InitJSONCallback {
    void init(JSONObject obj);
}
