/*
 * Keeps ad settings as string pairs in a map, and answers a key that was never set with an empty
 * string instead of null.
 */
package com.norneVio;

import java.util.HashMap;

/**
 * Named ad parameters that the host fills, such as "width" and "height"; an unset one is "".
 */
public class ADParam {
    private HashMap<String, String> mValues = new HashMap<String, String>();

    public void setValue(String key, String value) {
        mValues.put(key, value);
    }

    public String getValue(String key) {
        return mValues.containsKey(key) ? mValues.get(key) : "";
    }
}
