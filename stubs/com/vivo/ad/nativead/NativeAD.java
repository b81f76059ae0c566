// Stand-in for the vivo ad SDK, which no registry serves. It serves the ads of the file named by
// the system property "vivo.ads": one ad a line, title, description and icon URL tab-separated.
package com.vivo.ad.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vivo.ad.model.AdError;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class NativeAD {
    private final NativeAdListener mListener;

    /**
     * Context and codeId are ignored in this stub, unlike the vivo SDK, which requests ads for the
     * code id from its servers.
     */
    public NativeAD(Context context, String codeId, NativeAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        final List<NativeResponse> ads = new ArrayList<NativeResponse>();
        String file = System.getProperty("vivo.ads"), error = null;
        try {
            for (String line : Files.readAllLines(Paths.get(file))) {
                String[] f = line.split("\t");
                if (f.length >= 3)
                    ads.add(new NativeResponse(f[0], f[1], f[2]));
            }
            if (ads.isEmpty())
                error = "no ads in " + file;
        } catch (Exception e) {
            error = "can't read the ads file (property vivo.ads) " + file + ": " + e;
        }
        final AdError adError = error == null ? null : new AdError(error);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adError == null)
                mListener.onADLoaded(ads);
            else
                mListener.onNoAD(adError);
        });
    }
}
