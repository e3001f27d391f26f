package com.velravio.www;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * MainView's web view client. Cordova's client decides navigation through the plugin manager:
 * the app's hosts load in the web view, tel:, market: and other allowed intents go out.
 */
public class MainViewWebClient extends SystemWebViewClient {

    public MainViewWebClient(MainView activity, SystemWebViewEngine parentEngine) {
        super(parentEngine);
    }
}
