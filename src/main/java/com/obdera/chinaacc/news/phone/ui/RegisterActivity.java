/*
 * Registration screen: onCreate stores the activity and application, finds the form views, creates
 * a RegisterResultHandler and attaches click listeners from separate classes, each given this
 * activity. Submitting ends in register(), which checks the network, shows a progress dialog and
 * hands the account, password, real name and mobile values to a RegisterTask that reports back
 * through the handler. hideProgress dismisses the dialog.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.data.RegisterTask;
import com.obdera.lib.util.NetworkUtils;
import com.obdera.lib.widget.DialogUtil;
import com.obdera.lib.widget.ToastUtil;

/**
 * 注册界面
 *
 */
public class RegisterActivity extends Activity {

    RegisterActivity activity;

    /**
     * Values sent by register(); they must be set before it is called, because register() reads
     * these fields and not the edit boxes.
     */
    String account;
    String realName;
    String mobile;
    String password;
    String confirmPassword;

    EditText codeEdit;
    EditText realNameEdit;
    EditText mobileEdit;
    EditText passwordEdit;
    EditText confirmPasswordEdit;
    private Button submitButton;

    private ModelApplication app;

    private Handler handler;

    // Titlebar标题栏
    private Button titleBackButton, cancelButton, actionButton;
    private TextView titleText;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist);
        // initApp runs first because register() and showProgress use the activity field it sets.
        initApp();
        initViews();
        initHandler();
        initListeners();
    }

    private void initHandler() {
        handler = new RegisterResultHandler(this);
    }

    private void initListeners() {
        cancelButton.setOnClickListener(new RegisterCloseClickListener(this));
        titleBackButton.setOnClickListener(new RegisterBackClickListener(this));
        submitButton.setOnClickListener(new RegisterSubmitClickListener(this));
    }

    private void initViews() {
        codeEdit = (EditText) findViewById(R.id.register_edit_code);
        passwordEdit = (EditText) findViewById(R.id.register_edit_password);
        confirmPasswordEdit = (EditText) findViewById(R.id.register_edit_pw_ensure);
        submitButton = (Button) findViewById(R.id.register_btn_ok);
        titleBackButton = (Button) findViewById(R.id.backButton);
        cancelButton = (Button) findViewById(R.id.register_btn_back);
        titleText = (TextView) findViewById(R.id.titlebarTextView);
        titleText.setText("新学员注册");
        actionButton = (Button) findViewById(R.id.actionButton);
        actionButton.setVisibility(View.GONE);
        realNameEdit = (EditText) findViewById(R.id.register_edit_realname);
        mobileEdit = (EditText) findViewById(R.id.register_edit_mobile);

    }

    private void initApp() {
        activity = this;
        app = (ModelApplication) getApplicationContext();
    }

    /**
     * 执行注册操作
     */
    final void register() {
        // A WAP connection counts as unusable. On either rejected path a warning toast is shown
        // and any dialog left from an earlier attempt is dismissed.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (!NetworkUtils.isWapNetwork(activity)) {
                showProgress(getString(R.string.being_register));
                RegisterTask registerTask = new RegisterTask(activity, handler, account, password, realName, mobile);
                registerTask.register();
            } else {
                hideProgress();
                ToastUtil.show(RegisterActivity.this, R.string.cmwap_warning);
            }
        } else {
            hideProgress();
            ToastUtil.show(RegisterActivity.this, R.string.network_warning);
        }
    }

    private void showProgress(String title) {
        // Each call builds a new dialog and replaces the reference, so hideProgress cancels only
        // the latest one.
        progressDialog = DialogUtil.createProgressDialog(activity, title);
        progressDialog.show();
    }

    final void hideProgress() {
        // The dialog is null until the first showProgress, so the check covers a first attempt
        // that fails before any dialog exists.
        if (progressDialog != null) progressDialog.cancel();
    }

}
