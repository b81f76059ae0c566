/*
 * Checks the banner view under Robolectric: the layout chosen from width and height, the container
 * size for empty values, and the load, show, icon, click and close paths, using ads written to a
 * file that the stubbed SDK reads. Each test records listener callbacks as strings in events and
 * compares them in order, and reads the SDK's logged exposure and click lines from ShadowLog.
 */
package com.norneVio.VivoNativeAD;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.norneVio.ADParam;
import com.norneVio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.*;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class NativeBannerViewTest {
    static final String ICON = "file:src/main/res/drawable/software_icon_bg.png";
    /**
     * Two tab-separated ads that share a local icon, so the icon load needs no network.
     */
    static final String TWO_ADS = "First\tfirst ad\t" + ICON + "\nSecond\tsecond ad\t" + ICON + "\n";
    final List<String> events = new ArrayList<String>();
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final FrameLayout container = new FrameLayout(activity);
    /**
     * Pixels per dp, used to turn the expected dp heights into pixels.
     */
    final float density = activity.getResources().getDisplayMetrics().density;
    { activity.setContentView(container); }

    NativeBannerView banner(String width, String height) {
        ADParam param = new ADParam();
        param.setValue("width", width);
        param.setValue("height", height);
        NativeBannerView banner = new NativeBannerView(activity, "appid", "codeid", param, container);
        container.addView(banner);
        return banner;
    }

    NativeBannerView load(String ads) throws Exception {
        // Overwrites target/ads.txt on each call, so the property always names the current test's
        // ads.
        Path file = Files.write(Paths.get("target/ads.txt"), ads.getBytes("UTF-8"));
        System.setProperty("vivo.ads", file.toString());
        NativeBannerView banner = banner("", "");
        // Runs the tasks already queued on the main looper, so the single runOneTask below takes
        // the SDK's answer.
        idle(Duration.ZERO);
        banner.loadInProcess(new NativeBannerView.BannerADListener() {
            public void onADPresent(NativeBannerView v) { events.add("present"); }
            public void onADClosed(NativeBannerView v) { events.add("closed"); }
            public void onADClicked(NativeBannerView v) { events.add("clicked"); }
            public void onADLoaded(NativeBannerView v) { events.add("loaded"); }
            public void onADError(NativeBannerView v, int id, String msg) { events.add("error " + msg); }
        });
        // Runs just the SDK's posted answer, so events holds one entry and nothing queued after it
        // has run yet.
        shadowOf(Looper.getMainLooper()).runOneTask(); // not the icon yet
        return banner;
    }

    void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    // After showAD: run the main looper until the icon, fetched on another thread, is set or failed.
    void awaitIcon(NativeBannerView banner, Drawable placeholder) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds; it also stops at three events, because the
        // error path reports loaded, present and then the error.
        for (int i = 0; i < 500 && banner.holder.icon.getDrawable() == placeholder && events.size() < 3; i++) {
            Thread.sleep(20);
            idle(Duration.ZERO);
        }
    }

    int layoutOf(String width, String height) {
        return banner(width, height).getChildAt(0).getSourceLayoutResId();
    }

    @Test
    public void sizeAndRatioPickLayout() {
        // 1080 by 138 is wide, 300 by 300 is square and 100 by 300 is tall, and each maps to its
        // own layout.
        assertEquals(R.layout.native_banner_tradition, layoutOf("1080", "138"));
        assertEquals(R.layout.native_banner_square, layoutOf("300", "300"));
        assertEquals(R.layout.native_banner_vertical, layoutOf("100", "300"));
        // With no size the banner starts invisible, the container takes the display width and a 50
        // dp height, and a non-numeric width throws.
        assertEquals(View.INVISIBLE, banner("", "").getVisibility());
        assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), container.getLayoutParams().width);
        assertEquals(Math.round(50 * density), container.getLayoutParams().height);
        assertThrows(NumberFormatException.class, () -> banner("wide", ""));
    }

    @Test
    @Config(qualifiers = "land")
    public void emptyHeightIs45dpInLandscape() {
        banner("", "");
        // Landscape gives 45 dp instead of 50 dp for an empty height.
        assertEquals(Math.round(45 * density), container.getLayoutParams().height);
    }

    @Test
    public void loadShowsFirstAdWithItsIconAndReloadsAfter30s() throws Exception {
        NativeBannerView banner = load(TWO_ADS);
        assertEquals("[loaded]", events.toString());
        banner.showAD();
        Drawable placeholder = banner.holder.icon.getDrawable();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("First", banner.holder.app_name.getText().toString());
        assertEquals("first ad", banner.holder.desc.getText().toString());
        // The stub logs exposure under the NativeAD tag, so this shows that showAD exposed the
        // first ad.
        assertEquals("exposed: First", ShadowLog.getLogsForTag("NativeAD").get(0).msg);
        awaitIcon(banner, placeholder);
        Drawable icon = banner.holder.icon.getDrawable();
        assertNotSame(placeholder, icon);
        banner.showAD();
        // A second showAD keeps the fetched icon rather than putting the placeholder back.
        assertSame(icon, banner.holder.icon.getDrawable());
        idle(Duration.ofSeconds(30));
        // The 30 seconds bring further loaded events, so a reload runs without another
        // loadInProcess call.
        assertEquals("[loaded, present, present, loaded, loaded]", events.toString());
    }

    @Test
    public void noAdHidesReportsTheSdkMessageAndShowsNothing() throws Exception {
        NativeBannerView banner = load("");
        banner.showAD();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        assertEquals("[error no ads in target/ads.txt]", events.toString());
    }

    @Test
    public void unreadableIconHidesAndReportsTimeout() throws Exception {
        NativeBannerView banner = load("First\tfirst ad\tfile:/no/such/icon.png\n");
        banner.showAD();
        awaitIcon(banner, banner.holder.icon.getDrawable());
        assertEquals(View.INVISIBLE, banner.getVisibility());
        // The failed icon fetch is reported through onADError after present, and the banner is
        // hidden.
        assertEquals("[loaded, present, error 请求icon超时]", events.toString());
    }

    @Test
    public void clickIsIgnoredBeforeLoadAndReportedAfter() throws Exception {
        banner("", "").getChildAt(0).performClick();
        assertTrue(events.isEmpty());
        load(TWO_ADS).getChildAt(0).performClick();
        assertEquals("[loaded, clicked]", events.toString());
        assertEquals("clicked: First", ShadowLog.getLogsForTag("NativeAD").get(0).msg);
    }

    @Test
    public void closeEmptiesContainerAndDropsReload() throws Exception {
        NativeBannerView banner = load(TWO_ADS);
        banner.showAD();
        // Close removes the banner from its container, and the 30 s idle then adds no loaded
        // event.
        banner.holder.close.performClick();
        assertEquals(0, container.getChildCount());
        idle(Duration.ofSeconds(30));
        assertEquals("[loaded, present, closed]", events.toString());
    }
}
