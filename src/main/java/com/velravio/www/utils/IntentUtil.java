package com.velravio.www.utils;

import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

public class IntentUtil {

    /**
     * An intent: URL becomes the Intent it describes; any other URL, or an intent: URL that
     * does not parse, is viewed as it is.
     */
    public static Intent getIntentByUrl(String url) {
        if (url.startsWith("intent:")) {
            try {
                return Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static Intent sendCall(String number) {
        return new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
    }
}
