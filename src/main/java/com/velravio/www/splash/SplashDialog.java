/*
 * Fullscreen splash dialog that fetches a splash image URL for the stored shopEventId, shows it
 * with Glide, and closes only after its display time has run out and its owner has asked it to
 * close. onCreate builds the views and calls bringUrl. When the request completes it posts to
 * imageLoadHandler, which picks the image and, through Glide's listener, schedules
 * splashEndHandler. The flags isSplashEnded and closeRequested let requestClose and the end of the
 * display arrive in either order.
 */
package com.velravio.www.splash;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.velravio.www.MainView;
import com.velravio.www.R;
import com.velravio.www.common.StaticParameter;
import com.velravio.www.data.model.Splash;
import com.velravio.www.data.remote.SOService;
import com.velravio.www.utils.ApiUtils;
import com.velravio.www.utils.PreferenceUtil;
import com.velravio.www.utils.RedirectUtils;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashDialog extends Dialog {
    private static final String TAG = SplashDialog.class.getSimpleName();
    private SOService mService;
    private PreferenceUtil mPref;
    /**
     * Image URL from the splash response; when it is null or empty, StaticParameter.SPLASH_URL is
     * shown instead.
     */
    private String url;
    private ProgressBar pb;
    private ImageView iv;

    private Context pCon;
    /**
     * Set once the display time ends; requestClose dismisses at once only when this is true.
     */
    private boolean isSplashEnded = false;
    /**
     * Set by requestClose; if the display ends later, splashEndHandler dismisses the dialog then.
     */
    private boolean closeRequested = false;

    public SplashDialog(Context pCon) {
        super(pCon, android.R.style.Theme_Material_NoActionBar_Fullscreen);
        this.pCon = pCon;
    }

    /**
     * onNext stores the URL and onCompleted posts to imageLoadHandler, so the image is chosen only
     * after the response has been read.
     */
    public void bringUrl() {
        mService.getSplashAnswers(StaticParameter.USER_AGENT, mPref.getString("shopEventId")).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Splash>() {
            @Override
            public void onCompleted() {
                imageLoadHandler.sendEmptyMessage(0);
            }

            @Override
            public void onError(Throwable e) {
                // An error whose message contains "302 Moved Temporarily" closes the dialog and
                // restarts InitPageActivity through MainView's context; any other error goes to
                // the error page.
                if (e.getMessage() != null && e.getMessage().contains("302 Moved Temporarily")) {
                    SplashDialog.this.dismiss();
                    Intent intent = new Intent(MainView.mContext, InitPageActivity.class);
                    MainView.mContext.startActivity(intent);
                } else {
                    RedirectUtils.goErrorPage(pCon);
                }
            }

            @Override
            public void onNext(Splash splash) {
                url = splash.getImgUrl();
            }
        });
    }

    /**
     * dialog 불러오고 기본적인 component 선언
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_splash);
        iv = findViewById(R.id.iv);
        pb = findViewById(R.id.pb);
        pb.setVisibility(View.VISIBLE);
        getWindow().getAttributes().windowAnimations = R.style.DialogTheme;

        mPref = PreferenceUtil.getInstance();
        mService = ApiUtils.getSOService();

        // The views and the service must be set before bringUrl, since its callbacks use them.
        bringUrl();
    }

    //동영상 사용시 끝나는 시간
    private Handler splashEndHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Suppose requestClose comes at 1 s and the image is ready at once. The display then
            // ends 3.7 s later and the dialog is dismissed here. If the display ends first, the
            // progress bar shows until requestClose arrives.
            isSplashEnded = true;
            iv.setVisibility(View.GONE);
            if (closeRequested) {
                dismiss();
            } else if (pb != null)
                pb.setVisibility(View.VISIBLE);
        }
    };

    //Glide 사용 imageUrl 불러오기
    private Handler imageLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With no SPLASH_URL nothing is loaded, and the splash ends after 100 ms.
            if (StaticParameter.SPLASH_URL != null && !StaticParameter.SPLASH_URL.equals("")) {
                //이미지 리소스
                if (url != null && !url.equals("") && (url.toUpperCase().indexOf("GIF") <= -1 || !StaticParameter.ROW_MEMORY_DEVICE_YN.equals("Y"))) {
                    // This branch runs when the server URL is non-empty and either contains no
                    // "GIF" anywhere, ignoring case, or the device is not flagged low-memory.
                    // "a.gif" on a "Y" device falls back to SPLASH_URL, while on an "N" device it
                    // loads.
                    pb.setVisibility(View.VISIBLE);
                    iv.setVisibility(View.VISIBLE);
                    // Skipping the disk cache means the image is fetched on each launch; ARGB_8888
                    // and centerCrop fill the view at full color depth.
                    Glide.with(pCon)
                            .load(url)
                            .asBitmap()
                            .format(DecodeFormat.PREFER_ARGB_8888)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .centerCrop()
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String s, Target<Bitmap> target, boolean isFirstResource) {
                                    // A failed load ends the splash after 100 ms; returning false
                                    // leaves Glide's default failure handling in place.
                                    pb.setVisibility(View.GONE);
                                    iv.setVisibility(View.VISIBLE);
                                    splashEndHandler.sendEmptyMessageDelayed(0, 100);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap bitmap, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    pb.setVisibility(View.GONE);
                                    // A loaded image stays up for 3700 ms before the end of the
                                    // splash is signalled.
                                    splashEndHandler.sendEmptyMessageDelayed(0, 3700);
                                    return false;
                                }
                            })
                            .into(iv);
                } else {
                    // Same loading and timing as the branch above, but using
                    // StaticParameter.SPLASH_URL.
                    pb.setVisibility(View.VISIBLE);
                    iv.setVisibility(View.VISIBLE);
                    Glide.with(pCon)
                            .load(StaticParameter.SPLASH_URL)
                            .asBitmap()
                            .format(DecodeFormat.PREFER_ARGB_8888)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .centerCrop()
                            .listener(new RequestListener<String, Bitmap>() {
                                @Override
                                public boolean onException(Exception e, String s, Target<Bitmap> target, boolean isFirstResource) {
                                    pb.setVisibility(View.GONE);
                                    iv.setVisibility(View.VISIBLE);
                                    splashEndHandler.sendEmptyMessageDelayed(0, 100);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap bitmap, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    pb.setVisibility(View.GONE);
                                    splashEndHandler.sendEmptyMessageDelayed(0, 3700);
                                    return false;
                                }
                            })
                            .into(iv);
                }
            } else {
                pb.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
                splashEndHandler.sendEmptyMessageDelayed(0, 100);
            }
        }
    };

    /**
     * Can be called before or after the display ends: it dismisses now when the display has ended,
     * and otherwise splashEndHandler dismisses when it does.
     */
    public void requestClose() {
        closeRequested = true;
        if (isSplashEnded) {
            dismiss();
        }
    }
}
