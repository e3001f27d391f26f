/*
 * Shows an error screen whose reload button and back key both leave it the same way. Without an
 * SSO key it restarts at the initial page. With a key it opens the main view with a redirect URL
 * built from the stored base address and the key. Either way it then finishes itself.
 */
package com.velravio.www.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.velravio.www.AppBaseActivity;
import com.velravio.www.MainView;
import com.velravio.www.R;
import com.velravio.www.common.StaticParameter;
import com.velravio.www.splash.InitPageActivity;
import com.velravio.www.utils.PreferenceUtil;
import com.tsengvn.typekit.TypekitContextWrapper;

public class NotFountActivity extends AppBaseActivity {
    /**
     * Static preference handle assigned in onCreate; gotoHome reads it, so it must not run before
     * onCreate.
     */
    private static PreferenceUtil mPref;
    Intent intent;

    private void gotoHome() {
        if(TextUtils.isEmpty(StaticParameter.SSO_KEY)){
            intent = new Intent(NotFountActivity.this, InitPageActivity.class);
        }else{
            // Uses the stored init_url when it is non-empty, else URL_ADDR_MAIN; the SSO key is
            // appended as the apiparam1 query value.
            String url = TextUtils.isEmpty(mPref.getString("init_url")) ? StaticParameter.URL_ADDR_MAIN : mPref.getString("init_url");

            intent = new Intent(NotFountActivity.this, MainView.class);
            intent.putExtra("prevactivity"	, "notfoundActivity");
            intent.putExtra("redirectUrl"	, url + "/hb2efront_new/appAutoLoginSSO.do?apiparam1=" + StaticParameter.SSO_KEY);
        }

        startActivity(intent);
        // Finishing removes this screen from the back stack, so returning from the next screen
        // does not land here again.
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(TypekitContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        gotoHome();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_fount);

        mPref = PreferenceUtil.getInstance();

        final Button btn_confirm = findViewById(R.id.btn_reload);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoHome();
            }
        });
    }
}
