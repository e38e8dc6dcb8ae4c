/*
 * Lets the user type a new password twice and returns it to the calling activity. A text watcher
 * shared by both fields enables the OK button only when both fields hold at least 8 characters or
 * both are empty, and greys it out otherwise. Pressing OK hides the keyboard, then checks that the
 * two entries match and pass UtilWifi104.isPasswordLegal. Only then does it put the password in
 * the SSID_PW extra and finish with RESULT_OK. Cancel closes the screen without setting a result.
 */
package com.soldanix.wifi666;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.wifi666.util.UtilWifi104;

public class ChangeSSIDPasswordActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Key of the result extra that carries the chosen password back to the caller.
     */
    public static final String SSID_PW ="sssidPw";
    private EditText ssidPw,ssidPwAgain;
    private LinearLayout ok;
    private TextView okText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user_setting);

        findViewById(R.id.ssid_cancel).setOnClickListener(this);

        ok = (LinearLayout)findViewById(R.id.ssid_ok);
        ok.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so disabling has to come after it, or the
        // button would start enabled.
        ok.setClickable(false);

        okText = (TextView)findViewById(R.id.ssid_ok_text);
        okText.setTextColor(Color.GRAY);

        ssidPw = (EditText)findViewById(R.id.ssid_password);
        ssidPwAgain = (EditText)findViewById(R.id.ssid_password_again);
        ssidPw.addTextChangedListener(textWatcher);
        ssidPwAgain.addTextChangedListener(textWatcher);

        // If both fields are empty at this point, the button starts enabled, the same state the
        // watcher gives for two empty fields.
        if(TextUtils.isEmpty(ssidPw.getText().toString()) && TextUtils.isEmpty(ssidPwAgain.getText().toString())) {
            okText.setTextColor(getResources().getColor(R.color.darkskyblue));
            ok.setClickable(true);
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields are read again on each change to either one, because one watcher serves
            // both. Example: "abcdefgh" and "abc" gives a grey, unclickable button. Two different
            // 8-character entries enable OK and leave the match check to onClick.
            if(ssidPw.getText().toString().length() >= 8 && ssidPwAgain.getText().toString().length() >= 8){
                okText.setTextColor(getResources().getColor(R.color.darkskyblue));
                ok.setClickable(true);
            }
            else if (TextUtils.isEmpty(ssidPw.getText().toString()) && TextUtils.isEmpty(ssidPwAgain.getText().toString())){
                okText.setTextColor(getResources().getColor(R.color.darkskyblue));
                ok.setClickable(true);
            }
            else{
                // Reached when one field is empty and the other is not, or when either field has
                // fewer than 8 characters.
                okText.setTextColor(Color.GRAY);
                ok.setClickable(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ssid_cancel:
                // The keyboard is hidden through the clicked view's window token before the screen
                // closes.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                finish();
                break;

            case R.id.ssid_ok:
                InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                String pwd1 = ssidPw.getText().toString();
                String pwd2 = ssidPwAgain.getText().toString();
                // The match check runs before the character check, so two different entries only
                // ever show the mismatch dialog. Example: "password1" against "password2" shows
                // "Password not match!".
                if (!pwd1.equals(pwd2)) {
                    errorShowDialog("Password not match!");
                }
                else if(!UtilWifi104.isPasswordLegal(pwd2)){
                    showToast("By the Numbers 0 to 9, the letters a-z,A-Z to make up!");
                }
                else{
                    Intent i = new Intent();
                    // pwd1 equals pwd2 here, so either field gives the same returned value.
                    i.putExtra(SSID_PW, ssidPw.getText().toString());
                    setResult(RESULT_OK, i);
                    finish();
                }
                break;

            default:
                break;
        }
    }

    private void errorShowDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Because the dialog cannot be cancelled, it closes only through "Yes". Its empty listener
        // leaves the user on this screen with the entered text kept.
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Yes",new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
