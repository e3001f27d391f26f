/*
 * Shows a dialog for choosing one of three server base addresses from StaticParameter and
 * highlights the current one. The constructor sets up the PreferenceUtil instance and keeps the
 * caller's listener. onCreate inflates dialog_select, labels each row with its address, and routes
 * all four views to onClick. A row click writes the choice to both the static URL_ADDR_MAIN and
 * the "init_url" preference, so the next onCreate highlights it.
 */
package com.velravio.www.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velravio.www.R;
import com.velravio.www.common.StaticParameter;
import com.velravio.www.utils.PreferenceUtil;

/*
  class: 테스트용 도메인 선택 다이얼 로그
 */

public class SelectDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept for initializing PreferenceUtil and for showing the confirmation Toast in onClick.
     */
    private Context mContext = null;
    private PreferenceUtil mPref = null;

    /**
     * Clickable rows that act as the server choices; their background marks the current selection.
     */
    private LinearLayout ll_real_server;
    private LinearLayout ll_staging_server;
    private LinearLayout ll_dev_server;

    private TextView btn_close;
    /**
     * Labels inside the rows; onCreate fills them with the literal address strings.
     */
    private TextView txt_real_server;
    private TextView txt_staging_server;
    private TextView txt_dev_server;

    /**
     * Callback the caller supplies; it runs only after a server row is chosen, never on close.
     */
    public interface ICustomDialogEventListener
    {
        void customDialogEvent();
    }

    //Listener 객체 참조 변수
    private ICustomDialogEventListener onCustomDialogEventListener;

    /**
     * The listener must be non-null, because onClick calls it without a check on every server-row
     * click.
     */
    public SelectDialog(Context context, ICustomDialogEventListener customDialogEventListener) {
        super(context);
        this.mContext = context;
        this.onCustomDialogEventListener = customDialogEventListener;
        // initializeInstance runs with this context before getInstance, so mPref is ready before
        // onCreate or onClick read it.
        PreferenceUtil.initializeInstance(this.mContext);
        mPref = PreferenceUtil.getInstance();
    }

    /**
     * For a row, control falls out of the switch into the shared tail: listener, log, toast,
     * dismiss. btn_close returns early, so it skips that tail.
     */
    @Override
    public void onClick(View v) {

        // Each server row sets the process-wide URL_ADDR_MAIN, stores the same value under
        // "init_url", the key onCreate reads for its highlight, and tells the caller's listener.
        // btn_close changes nothing and only dismisses.
        switch (v.getId()) {
            case R.id.ll_real_server:
                StaticParameter.URL_ADDR_MAIN = StaticParameter.URL_ADDR_REAL_SERVER;
                mPref.setString("init_url", StaticParameter.URL_ADDR_MAIN);
                break;
            case R.id.ll_staging_server:
                StaticParameter.URL_ADDR_MAIN = StaticParameter.URL_ADDR_STAGING_SERVER;
                mPref.setString("init_url", StaticParameter.URL_ADDR_MAIN);
                break;
            case R.id.ll_dev_server:
                StaticParameter.URL_ADDR_MAIN = StaticParameter.URL_ADDR_DEV_SERVER;
                mPref.setString("init_url", StaticParameter.URL_ADDR_MAIN);
                break;
            case R.id.btn_close:
                dismiss();
                return;
        }
        // Runs after the static field and the preference are both updated, so the caller's
        // callback already sees the new address.
        onCustomDialogEventListener.customDialogEvent();

        Log.e("selelctasdf","PREF_INIT_URL: "+mPref.getString("init_url"));
        Toast.makeText(mContext, R.string.settings_domain_change_msg, Toast.LENGTH_SHORT).show();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before the findViewById calls below; otherwise they find no views.
        setContentView(R.layout.dialog_select);

        txt_real_server = findViewById(R.id.txt_real_server);
        txt_staging_server = findViewById(R.id.txt_staging_server);
        txt_dev_server = findViewById(R.id.txt_dev_server);

        ll_real_server = findViewById(R.id.ll_real_server);
        ll_staging_server = findViewById(R.id.ll_staging_server);
        ll_dev_server = findViewById(R.id.ll_dev_server);
        btn_close = findViewById(R.id.btn_close);

        txt_real_server.setText(StaticParameter.URL_ADDR_REAL_SERVER);
        txt_staging_server.setText(StaticParameter.URL_ADDR_STAGING_SERVER);
        txt_dev_server.setText(StaticParameter.URL_ADDR_DEV_SERVER);

        // This dialog is the single handler for all rows and the close button; onClick tells them
        // apart by view id.
        ll_real_server.setOnClickListener(this);
        ll_staging_server.setOnClickListener(this);
        ll_dev_server.setOnClickListener(this);

        // 닫기 버튼
        btn_close.setOnClickListener(this);

        Log.e("selelctasdf","URL_ADDR_MAIN: "+ StaticParameter.URL_ADDR_MAIN);
        Log.e("selelctasdf","PREF_INIT_URL: "+mPref.getString("init_url"));

        // The stored preference takes priority over the static field. For example, if "init_url"
        // holds the staging address and URL_ADDR_MAIN holds the real one, the staging row is
        // highlighted. If the stored value matches none of the three, no background is changed.
        if(!TextUtils.isEmpty(mPref.getString("init_url"))){

            // Each branch sets all three backgrounds, so exactly one row is highlighted and the
            // other two are white.
            if (mPref.getString("init_url").equals(StaticParameter.URL_ADDR_REAL_SERVER)) {
                ll_real_server.setBackgroundColor(Color.parseColor("#B2CCFF"));
                ll_staging_server.setBackgroundColor(Color.WHITE);
                ll_dev_server.setBackgroundColor(Color.WHITE);
            } else if (mPref.getString("init_url").equals(StaticParameter.URL_ADDR_STAGING_SERVER)) {
                ll_real_server.setBackgroundColor(Color.WHITE);
                ll_staging_server.setBackgroundColor(Color.parseColor("#B2CCFF"));
                ll_dev_server.setBackgroundColor(Color.WHITE);
            } else if (mPref.getString("init_url").equals(StaticParameter.URL_ADDR_DEV_SERVER)) {
                ll_real_server.setBackgroundColor(Color.WHITE);
                ll_staging_server.setBackgroundColor(Color.WHITE);
                ll_dev_server.setBackgroundColor(Color.parseColor("#B2CCFF"));
            }
        }else {

            // Fallback when no choice has been stored yet. URL_ADDR_MAIN is the receiver of equals
            // here, so it must be non-null at this point.
            if (StaticParameter.URL_ADDR_MAIN.equals(StaticParameter.URL_ADDR_REAL_SERVER)) {
                ll_real_server.setBackgroundColor(Color.parseColor("#B2CCFF"));
                ll_staging_server.setBackgroundColor(Color.WHITE);
                ll_dev_server.setBackgroundColor(Color.WHITE);
            } else if (StaticParameter.URL_ADDR_MAIN.equals(StaticParameter.URL_ADDR_STAGING_SERVER)) {
                ll_real_server.setBackgroundColor(Color.WHITE);
                ll_staging_server.setBackgroundColor(Color.parseColor("#B2CCFF"));
                ll_dev_server.setBackgroundColor(Color.WHITE);
            } else if (StaticParameter.URL_ADDR_MAIN.equals(StaticParameter.URL_ADDR_DEV_SERVER)) {
                ll_real_server.setBackgroundColor(Color.WHITE);
                ll_staging_server.setBackgroundColor(Color.WHITE);
                ll_dev_server.setBackgroundColor(Color.parseColor("#B2CCFF"));
            }
        }



    }
}
