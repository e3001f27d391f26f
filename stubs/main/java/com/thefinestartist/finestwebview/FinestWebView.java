/*
 * Stand-in for the FinestWebView in-app browser (not served). The Builder takes the look options
 * that ChromeCustomTabsUtil sets, which have nothing to style here, and show(url) hands the URL
 * to the platform as an ACTION_VIEW intent.
 */
package com.thefinestartist.finestwebview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class FinestWebView {

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder titleDefault(String title) { return this; }

        public Builder statusBarColorRes(int colorRes) { return this; }

        public Builder dividerColor(int color) { return this; }

        public Builder showUrl(boolean show) { return this; }

        public Builder showSwipeRefreshLayout(boolean show) { return this; }

        public Builder gradientDivider(boolean gradient) { return this; }

        public Builder dividerHeight(int height) { return this; }

        public Builder showProgressBar(boolean show) { return this; }

        public Builder progressBarColorRes(int colorRes) { return this; }

        public Builder showIconMenu(boolean show) { return this; }

        public Builder webViewBuiltInZoomControls(boolean enabled) { return this; }

        public Builder webViewSupportZoom(boolean enabled) { return this; }

        public Builder webViewDisplayZoomControls(boolean enabled) { return this; }

        public void show(String url) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
