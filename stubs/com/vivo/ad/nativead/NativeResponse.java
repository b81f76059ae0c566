// Stand-in for the vivo ad SDK, which no registry serves: one ad; exposure and clicks are logged.
package com.vivo.ad.nativead;

import android.util.Log;
import android.view.View;

public class NativeResponse {
    private final String mTitle, mDesc, mIconUrl;

    NativeResponse(String title, String desc, String iconUrl) {
        mTitle = title;
        mDesc = desc;
        mIconUrl = iconUrl;
    }

    public String getTitle() { return mTitle; }
    public String getDesc() { return mDesc; }
    public String getIconUrl() { return mIconUrl; }
    /**
     * These methods only log in this stub, unlike the vivo SDK, which reports exposures and
     * clicks.
     */
    public void onExposured(View view) { Log.i("NativeAD", "exposed: " + mTitle); }
    public void onClicked(View view) { Log.i("NativeAD", "clicked: " + mTitle); }
}
