/*
 * Loads one native banner under Robolectric from the ads file named by the vivo.ads property,
 * shows it once it has loaded, then drives the main looper until the icon is fetched or an error
 * is reported, and prints what the banner shows. Width and height come from system properties, and
 * both default to empty.
 */
package com.norneVio.VivoNativeAD;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.norneVio.ADParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The host's part: mvn -B test -Dtest=BannerExample -Dvivo.ads=FILE [-Dwidth=W] [-Dheight=H]
@RunWith(RobolectricTestRunner.class)
public class BannerExample {
    /**
     * Set by the error callback on the main looper, and the wait loop stops on it.
     */
    boolean failed;
    Drawable placeholder;

    @Test
    public void run() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        ADParam param = new ADParam();
        param.setValue("width", System.getProperty("width", ""));
        param.setValue("height", System.getProperty("height", ""));
        final NativeBannerView banner = new NativeBannerView(activity, "appid", "codeid", param, container);
        container.addView(banner);
        banner.loadInProcess(new NativeBannerView.BannerADListener() {
            public void onADPresent(NativeBannerView v) { System.out.println("onADPresent"); }
            public void onADClosed(NativeBannerView v) { System.out.println("onADClosed"); }
            public void onADClicked(NativeBannerView v) { System.out.println("onADClicked"); }
            public void onADLoaded(NativeBannerView v) {
                System.out.println("onADLoaded");
                banner.showAD();
                // Stays null until onADLoaded runs, so the loop cannot report the icon as fetched
                // before showAD has been called.
                placeholder = banner.holder.icon.getDrawable();
            }
            public void onADError(NativeBannerView v, int errorid, String msg) {
                System.out.println("onADError " + errorid + ": " + msg);
                failed = true;
            }
        });
        // The fetched icon replaces the placeholder that showAD set.
        boolean fetched = false;
        // At most 100 rounds of 50 ms, about five seconds; the sleep lets the icon thread finish
        // before the next idle runs what it posted.
        for (int i = 0; i < 100 && !failed && !fetched; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            fetched = placeholder != null && banner.holder.icon.getDrawable() != placeholder;
        }
        System.out.println("visible: " + (banner.getVisibility() == View.VISIBLE) + ", title: " + banner.holder.app_name.getText()
                + ", description: " + banner.holder.desc.getText() + ", icon fetched: " + fetched);
    }
}
