/*
 * Opens a URL in a FinestWebView screen with a fixed look: black status bar and divider, no URL
 * bar, swipe-refresh or icon menu, and with a progress bar and zoom controls enabled.
 */
package com.velravio.www.utils;

import android.content.Context;
import android.graphics.Color;

import com.velravio.www.R;
import com.thefinestartist.finestwebview.FinestWebView;

public class ChromeCustomTabsUtil {

 /**
  * Each call makes a new builder, so no settings carry over from one call to the next.
  */
 public static void executeFine(Context context, String Url, String Title) {
	 new FinestWebView.Builder(context)

                .titleDefault(Title)
                .statusBarColorRes(R.color.Color_Black)
                .dividerColor(Color.parseColor("#000000"))
                .showUrl(false)
                .showSwipeRefreshLayout(false)
                .gradientDivider(false)
                .dividerHeight(1)
                .showProgressBar(true)
                .progressBarColorRes(R.color.colorPrimary)
                .showIconMenu(false)
                .webViewBuiltInZoomControls(true)
                .webViewSupportZoom(true)
                .webViewDisplayZoomControls(true)
                .show(Url);

    }

}
