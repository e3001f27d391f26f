/*
 * Shows the result popup that PopMarketingActivity opens after notifications are declined. Its
 * confirm area and close icon both finish it without an animation. Back is ignored, so those two
 * controls are the only way to dismiss it.
 */
package com.velravio.www.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velravio.www.R;
import com.velravio.www.utils.PreferenceUtil;
import com.tsengvn.typekit.TypekitContextWrapper;

public class PopMarketingNActivity extends Activity {
    private static PreferenceUtil mPref;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this popup.
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pop_marketing_n);
        PreferenceUtil.initializeInstance(this);
        mPref	= PreferenceUtil.getInstance();

        LinearLayout ll_confirm = findViewById(R.id.ll_confirm);
        ImageView iv_close = findViewById(R.id.iv_close);

        ll_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing 0, 0 to overridePendingTransition right after finish suppresses the exit
                // animation, so the popup vanishes at once.
                finish();
                overridePendingTransition(0, 0);
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit as the confirm area; both controls lead back to whatever screen lies
                // beneath this popup.
                finish();
                overridePendingTransition(0, 0);
            }
        });
    }
}
