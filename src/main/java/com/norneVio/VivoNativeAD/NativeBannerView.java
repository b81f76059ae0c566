/*
 * Builds a banner view for one native ad from the vivo SDK. The constructor sizes the host
 * container from param values, picks one of three layouts by aspect ratio, and wires the close and
 * click handlers. Loading starts with loadInProcess, whose listener gets SDK results through
 * MyNativeADListener, which keeps the first response and fetches its icon. showAD fills the texts,
 * reports exposure and schedules another load 30 seconds later through run(), while cancleAD
 * notifies the listener and drops that pending reload.
 */
package com.norneVio.VivoNativeAD;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norneVio.ADParam;
import com.norneVio.utils.NormalLoadPictrue;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAD;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;

import java.util.List;

public class NativeBannerView extends RelativeLayout implements Runnable  {
    /**
     * Filled once in the constructor from the inflated layout, then read by the load callbacks and
     * by showAD.
     */
    ViewHolder holder =  new ViewHolder();

    public static class ViewHolder  {
        public ImageView icon;
        public TextView desc;
        public TextView app_name;
        public ImageView close;

    }
    private Context mContext;


    /**
     * Stays null until loadInProcess, so every callback checks it before use.
     */
    BannerADListener mListener = null;

    public interface BannerADListener {
        void onADPresent(NativeBannerView AdBannerView);
        void onADClosed(NativeBannerView AdBannerView);
        void onADClicked(NativeBannerView AdBannerView);
        void onADLoaded(NativeBannerView AdBannerView);
        /**
         * Every error raised in this class is passed with errorid 0.
         */
        void onADError(NativeBannerView AdBannerView, int errorid, String msg);
    }

    public NativeBannerView(Activity context, String appid, String codeid,  ADParam param, final FrameLayout container) {
        super(context);
        mContext = context;
        mActivity = context;
        {
            // The container's own LayoutParams object is edited here and later handed to the
            // inflated view, so both share the final size.
            ViewGroup.LayoutParams layoutparam = container.getLayoutParams();
           


            // An empty value means MATCH_PARENT, while text that is not numeric makes parseInt
            // throw.
            String sWidth  = param.getValue("width");
            if ( sWidth.length() >0 )
                layoutparam.width = Integer.parseInt(sWidth);
            else
                layoutparam.width  = LayoutParams.MATCH_PARENT;


            String sHeight  = param.getValue("height");
            if ( sHeight.length()>0 )
                layoutparam.height = Integer.parseInt(sHeight);
            else
                layoutparam.height = LayoutParams.MATCH_PARENT;

            WindowManager wm = context.getWindowManager();

            // MATCH_PARENT is turned into a pixel value so that the aspect ratio below can be
            // computed.
            if ( layoutparam.width == LayoutParams.MATCH_PARENT)
                layoutparam.width = wm.getDefaultDisplay().getWidth();


            if (layoutparam.height == LayoutParams.MATCH_PARENT) {
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // In landscape the height is 45dp, for example 124px at density 2.75.
                    layoutparam.height =  dip2px(45);
                }else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    layoutparam.height = (layoutparam.width)/7;
                    layoutparam.height =  dip2px(50);
                }
            }
            Log.i("VivoNativeAgent","with="+layoutparam.width +"  height="+layoutparam.height);
            View view;
            // The ratio picks the layout: 1080x150 gives 7.2 and the traditional banner, 300x300
            // gives 1.0 and the square one, and anything under 0.67 gives the vertical one.
            if((float)layoutparam.width/layoutparam.height>=1.3){
                /*横版*/
                int layoutId1 = context.getResources().getIdentifier("native_banner_tradition", "layout", context.getPackageName());
                view = context.getLayoutInflater().inflate(layoutId1, null);
            }else if((float)layoutparam.width/layoutparam.height<1.3 && (float)layoutparam.width/layoutparam.height>=0.67){
                /*方版*/
                int layoutId1 = context.getResources().getIdentifier("native_banner_square", "layout", context.getPackageName());
                view = context.getLayoutInflater().inflate(layoutId1, null);
            }else{
                /*竖版*/
                int layoutId1 = context.getResources().getIdentifier("native_banner_vertical", "layout", context.getPackageName());
                view = context.getLayoutInflater().inflate(layoutId1, null);
            }


            view.setLayoutParams(layoutparam);
            this.addView(view);
            // Kept hidden until showAD has data to show.
            this.setVisibility(View.INVISIBLE);


            // Views and layouts are looked up by name in the app package, so the host resources
            // must define these names.
            int id = context.getResources().getIdentifier("label_app_name", "id", context.getPackageName());
            holder.app_name = view.findViewById(id);

            id = context.getResources().getIdentifier("app_tv_desc", "id", context.getPackageName());
            holder.desc = view.findViewById(id);

            id = context.getResources().getIdentifier("resource_icon", "id", context.getPackageName());
            holder.icon = view.findViewById(id);
            
            id = context.getResources().getIdentifier("close", "id", context.getPackageName());
            holder.close = view.findViewById(id);
            // Closing empties the whole container, fires onADClosed and cancels the scheduled
            // reload.
            holder.close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.removeAllViews();
                    cancleAD();
                    destroyDrawingCache();

                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Clicks are ignored until an ad has loaded, and the listener hears about the
                    // click before the SDK does.
                    if (mAdData == null) {
                        return;
                    }
                    if (mListener != null) {
                        mListener.onADClicked(NativeBannerView.this);
                    }
                    mAdData.onClicked(v);

                }
            });
        }
        if (mAdClient == null)
            mAdClient = new NativeAD(getContext(), codeid,new MyNativeADListener());

        Log.d("VivoNativeAgent", "init BannerView");
    };

    /**
     * Tied to the looper of the thread that builds the view, and used only for the timed reload.
     */
    Handler mHandler = new Handler();
    private Activity mActivity;
    private NativeAD mAdClient;
    private NativeResponse mAdData;


    class MyNativeADListener implements NativeAdListener {
        @Override
        public void onADLoaded(List<NativeResponse> list) {
            // Only the first response is used, and it replaces any earlier one.
            mAdData = list.get(0);

            NormalLoadPictrue loader = new NormalLoadPictrue();
            loader.getPicture(list.get(0).getIconUrl(), new NormalLoadPictrue.PicLoadListener(){
                @Override
                public void onLoaded(Bitmap bitmap) {
                    holder.icon.setImageBitmap(bitmap);
                    // The tag marks which response the bitmap belongs to, so showAD can tell
                    // whether the icon is current.
                    holder.icon.setTag(list.get(0));
                }
                @Override
                public void onFail(){
                    // A failed icon fetch hides the banner even though mAdData is already set.
                    setVisibility(View.INVISIBLE);
                    if ( mListener!= null)
                        mListener.onADError(NativeBannerView.this,0,"请求icon超时");
                }
            });
            // Fired right after the icon fetch starts, so the icon may still be missing when the
            // caller reacts.
            if ( mListener!= null)
                mListener.onADLoaded(NativeBannerView.this);
        }

        @Override
        public void onNoAD(AdError adError) {
            setVisibility(View.INVISIBLE);
            Log.d("VivoNativeAgent", "onFailed: " + adError.getErrorMsg());
            if ( mListener!= null)
                mListener.onADError(NativeBannerView.this,0,adError.getErrorMsg());
        }

    }
    /**
     * Replaces any earlier listener before loading so that the results reach this one.
     */
    public void loadInProcess(BannerADListener listener){
        mListener = listener;
        loadAD();
    }

    private void loadAD() {
        if (mAdClient != null) {
            mAdClient.loadAd();
        }
    }
    public void showAD(){
        // A response with no title is treated like no ad and keeps the view hidden.
        if (mAdData == null || mAdData.getTitle() == null) {
            this.setVisibility(View.INVISIBLE);
            return;
        }

        // Shows a placeholder drawable while the icon for this response has not arrived yet.
        if (holder.icon.getTag() != mAdData)
            holder.icon.setImageResource( mContext.getResources().getIdentifier("software_icon_bg", "drawable", mContext.getPackageName()));

        this.setVisibility(View.VISIBLE);
        // Exposure is reported against the description view once the banner becomes visible.
        mAdData.onExposured(holder.desc);

        holder.desc.setText(mAdData.getDesc());
        holder.app_name.setText(mAdData.getTitle());
        if (mListener != null)
            mListener.onADPresent(NativeBannerView.this);

        // Each call queues another reload in 30000 ms. The new ad appears only when the caller
        // calls showAD again.
        mHandler.postDelayed(this, 30000);
    }
    public void cancleAD(){
        if (mListener != null)
            mListener.onADClosed(NativeBannerView.this);
        // Removes every pending reload that this runnable has queued.
        mHandler.removeCallbacks(this);
    }

    @Override
    public void run() {
        // Fetches a fresh ad, and the result arrives through MyNativeADListener.
        loadAD();
    }
    private int dip2px(float dpValue) {
        final float scale = this.mContext.getResources().getDisplayMetrics().density;
        // The 0.5f rounds to the nearest pixel, for example 50dp at density 3.0 gives 150.5, which
        // becomes 150.
        return (int) (dpValue * scale + 0.5f);
    }
}
