/*
 * Asks for the developer-mode password: OK compares the typed text with CommonConstant.DEV_PASS,
 * and on a match calls the success listener and closes the dialog. A mismatch shows a toast and
 * keeps the dialog open, while Cancel just closes it.
 */
package com.velravio.www.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velravio.www.R;
import com.velravio.www.constant.CommonConstant;

/*
  class: 개발자 모드 비밀번호 확인 다이얼로그
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    /**
     * Called once for each correct entry, before the dialog dismisses itself.
     */
    public interface SuccessListener {
        void onSuccess();
    }

    private final SuccessListener mSuccessListener;
    private EditText mEtPassword;

    public ConfirmDialog(Context context, SuccessListener successListener) {
        super(context);
        this.mSuccessListener = successListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);

        mEtPassword = findViewById(R.id.et_password);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            // The match is exact and case-sensitive; a mismatch returns before dismiss() so the
            // user can try again.
            if (!CommonConstant.DEV_PASS.equals(mEtPassword.getText().toString())) {
                Toast.makeText(getContext(), "비밀번호가 일치하지 않습니다", Toast.LENGTH_SHORT).show();
                return;
            }
            mSuccessListener.onSuccess();
        }
        dismiss();
    }
}
