// Stand-in for the vivo ad SDK, which no registry serves: the answers to NativeAD.loadAd().
package com.vivo.ad.nativead;

import com.vivo.ad.model.AdError;

import java.util.List;

public interface NativeAdListener {
    void onADLoaded(List<NativeResponse> list);
    void onNoAD(AdError adError);
}
