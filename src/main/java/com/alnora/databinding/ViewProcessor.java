/*
 * Callback given the JSON object, or null, once DataHandler has finished binding.
 */
package com.alnora.databinding;

import org.json.JSONObject;

public interface ViewProcessor {
    void processView(JSONObject obj);
}
