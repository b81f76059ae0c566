/*
 * Downloads and decodes an image from a URL on a new worker thread, then posts the result to the
 * main looper, so the listener is called on the UI thread with either the bitmap or a failure.
 */
package com.norneVio.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches a picture off the main thread and answers on the main thread.
 */
public class NormalLoadPictrue {

    public interface PicLoadListener {
        void onLoaded(Bitmap bitmap);
        void onFail();
    }

    public void getPicture(final String url, final PicLoadListener listener) {
        // Bound to the main looper, so the answer reaches the UI thread whether getPicture is
        // called from there or from another thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                URLConnection conn = new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                try (InputStream in = conn.getInputStream()) {
                    // decodeStream gives null for data it cannot decode, and that also ends in
                    // onFail.
                    bitmap = BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                // A bad URL, a time-out or a read error: bitmap stays null and onFail answers.
            }
            final Bitmap result = bitmap;
            handler.post(() -> {
                if (result != null)
                    listener.onLoaded(result);
                else
                    listener.onFail();
            });
        }).start();
    }
}
