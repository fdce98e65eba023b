/*
 * Maps a post's custom fields, where each key holds a JSON array of strings. getFirstDsqThreadId
 * pulls the single thread id out of its array.
 */
package com.model.posts;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CustomFields implements Serializable {

    private final static long serialVersionUID = -5807460778397768231L;
    /**
     * Declared as a list, so the JSON value must be an array; a bare string under this key would
     * make Gson fail.
     */
    @Expose
    @SerializedName("dsq_thread_id")
    private List<String> dsqThreadId;
    @Expose
    @SerializedName("onesignal_meta_box_present")
    private List<String> onesignalMetaBoxPresent;
    @Expose
    @SerializedName("onesignal_send_notification")
    private List<String> onesignalSendNotification;
    @Expose
    @SerializedName("slide_template")
    private List<String> slideTemplate;

    public CustomFields() {
    }

    /**
     * Returns the first element, or null when the key was absent or the array is empty. For
     * example, ["123","456"] gives "123", and [] gives null.
     */
    public String getFirstDsqThreadId() {
        if (dsqThreadId == null) {
            return null;
        }
        if (dsqThreadId.size() == 0) {
            return null;
        }
        return dsqThreadId.get(0);
    }
}
