/*
 * Settings screen that reads and writes the shared AppSettings values: text size through a radio
 * group, and night mode, full screen and push messages through check boxes. It also shows and
 * clears the cache size and handles login and logout. onCreate builds the views and a
 * SettingCacheHandler and sets the initial check states before attaching listeners, so the initial
 * radio choice does not fire onCheckedChanged. onResume re-reads the saved user name each time the
 * screen comes to the front, which updates the quit button after a login started from here. Cache
 * clearing goes through a confirmation dialog whose listeners receive this activity, and
 * updateCacheSize can be called again to refresh the size.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.data.FileSizeUtil;
import com.obdera.chinaacc.news.phone.settings.AppSettings;
import com.obdera.frame.push.notifier.PushSwitch;
import com.obdera.lib.widget.ToastUtil;

public class SettingActivity extends BaseActivity implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private Button backButton;
    private Button actionButton;
    private TextView titleText;
    private TextView cacheSizeText;

    private CheckBox fullScreenCheckBox;
    private CheckBox nightModeCheckBox;
    private CheckBox msgCheckBox;

    private LinearLayout clearCacheButton;
    private LinearLayout aboutButton;
    private LinearLayout guideButton;

    private RadioGroup fontSizeGroup;
    private RadioButton bigFontButton;
    private RadioButton mediumFontButton;
    private RadioButton smallFontButton;

    ProgressBar progressBar;
    private boolean busy = false;

    Handler handler;
    private LinearLayout userButton;
    private TextView userNameText;
    private Button quitButton;
    private ImageView loginArrow;
    private SettingActivity activity;

    private ModelApplication app;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        activity = this;
        app = (ModelApplication) getApplication();
        initViews();
        initHandler();
        initCacheSettings();
        initCheckStates();
        initListeners();
    }

    private void initCacheSettings() {
        actionButton.setVisibility(View.GONE);
        AppSettings.init(getApplicationContext());
    }

    private void initHandler() {
        // The handler receives -1 from onClick when measuring the cache throws.
        handler = new SettingCacheHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return, for example after LoginActivity finishes, so
        // the name text, quit button and arrow follow the current saved user name; a null or blank
        // name counts as logged out.
        userNameText.setText(app.getUserName());
        //有保存的用户名, 表示已登录, 可以注销
        if (AppSettings.getInstance().getUserName() != null && !"".equals(AppSettings.getInstance().getUserName().trim())) {
            quitButton.setVisibility(View.VISIBLE);
            loginArrow.setVisibility(View.INVISIBLE);
        } else {
            quitButton.setVisibility(View.GONE);
            loginArrow.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Puts each control in the state of its stored value before listeners exist. Check box clicks
     * later flip the stored value without reading isChecked, so box and setting stay in step only
     * if they start equal, which this method sets up.
     */
    private void initCheckStates() {

        // 初始化CheckBox状态
        int fontSize = AppSettings.getInstance().getQuestionTextSize();
        // Levels -1, 0 and 1 select small, medium and big; any other stored value leaves no button
        // checked.
        if (fontSize == -1) {
            fontSizeGroup.check(R.id.small_font_size);
        } else if (fontSize == 0) {
            fontSizeGroup.check(R.id.medium_font_size);
        } else if (fontSize == 1) {
            fontSizeGroup.check(R.id.big_font_size);
        }

        // Any bright mode other than 0 shows as checked, which matches onClick treating every
        // nonzero value as on and switching it to 0.
        if (AppSettings.getInstance().getBrightMode() == 0) {
            nightModeCheckBox.setChecked(false);
        } else {
            nightModeCheckBox.setChecked(true);
        }

        if (AppSettings.getInstance().getFullScreen() == 0) {
            fullScreenCheckBox.setChecked(false);
        } else {
            fullScreenCheckBox.setChecked(true);
        }

        if (AppSettings.getInstance().getFullScreen() == 0) {
            fullScreenCheckBox.setChecked(false);
        } else {
            fullScreenCheckBox.setChecked(true);
        }

        if (AppSettings.getInstance().getMessage() == 0) {
            msgCheckBox.setChecked(false);
        } else {
            msgCheckBox.setChecked(true);
        }
        updateCacheSize();
    }

    /**
     * Sums the cache directory and formats it for display; if measuring throws, the text is
     * cleared so no stale size remains.
     */
    public void updateCacheSize() {
        try {
            String size = FileSizeUtil.formatSize(FileSizeUtil
                    .getDirectorySize(getCacheDir()));

            cacheSizeText.setText(size);
        } catch (Exception e) {
            e.printStackTrace();
            cacheSizeText.setText("");
        }
    }

    private void initViews() {
        backButton = (Button) findViewById(R.id.backButton);
        actionButton = (Button) findViewById(R.id.actionButton);
        titleText = (TextView) findViewById(R.id.titlebarTextView);
        titleText.setText("设置");

        cacheSizeText = (TextView) findViewById(R.id.cacheSizeText);

        fullScreenCheckBox = (CheckBox) this.findViewById(R.id.full_checkbox);
        nightModeCheckBox = (CheckBox) this.findViewById(R.id.mode_checkbox);
        clearCacheButton = (LinearLayout) this.findViewById(R.id.clear_button);
        aboutButton = (LinearLayout) this.findViewById(R.id.about_button);
        guideButton = (LinearLayout) this.findViewById(R.id.guide_button);

        fontSizeGroup = (RadioGroup) this.findViewById(R.id.font_size);
        bigFontButton = (RadioButton) this.findViewById(R.id.big_font_size);
        mediumFontButton = (RadioButton) this.findViewById(R.id.medium_font_size);
        smallFontButton = (RadioButton) this.findViewById(R.id.small_font_size);

        msgCheckBox = (CheckBox) this.findViewById(R.id.msg_checkbox);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);

        userNameText = (TextView) findViewById(R.id.userNameText);
        userNameText.setText(app.getUserName());
        userButton = (LinearLayout) findViewById(R.id.user_button);
        loginArrow=(ImageView)findViewById(R.id.login_arrow_right);

        quitButton = (Button) findViewById(R.id.quit);
        //有保存的用户名, 表示已登录, 可以注销
        if (AppSettings.getInstance().getUserName() != null && !"".equals(AppSettings.getInstance().getUserName().trim())) {
            // Logged-in branch: quit is shown and the login arrow hidden with INVISIBLE, so it
            // keeps its space in the row.
            quitButton.setVisibility(View.VISIBLE);
            loginArrow.setVisibility(View.INVISIBLE);
        } else {
            quitButton.setVisibility(View.GONE);
            loginArrow.setVisibility(View.VISIBLE);
        }
    }

    private void initListeners() {
        backButton.setOnClickListener(this);
        clearCacheButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        fontSizeGroup.setOnCheckedChangeListener(this);
        guideButton.setOnClickListener(this);
        fullScreenCheckBox.setOnClickListener(this);
        nightModeCheckBox.setOnClickListener(this);
        msgCheckBox.setOnClickListener(this);
        userButton.setOnClickListener(this);
        quitButton.setOnClickListener(this);
    }

    /**
     * Writes the chosen level immediately; PageActivity reads it in its next onCreate and maps -1,
     * 0 and 1 to its text sizes.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.small_font_size:
                AppSettings.getInstance().setQuestionTextSize(-1);
                break;
            case R.id.medium_font_size:
                AppSettings.getInstance().setQuestionTextSize(0);
                break;
            case R.id.big_font_size:
                AppSettings.getInstance().setQuestionTextSize(1);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quit:
                logout();
                break;
            case R.id.backButton:
                finish();
                break;
            case R.id.user_button:
                // Opens login only when the in-memory user name is empty; for a logged-in user
                // this row does nothing.
                if (app.getUserName().equals("")) {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
            case R.id.full_checkbox:
                // Flips the stored flag between 0 and 1; PageActivity toggles its title bar only
                // while this flag is nonzero.
                if (AppSettings.getInstance().getFullScreen() == 0) {
                    AppSettings.getInstance().setFullScreen(1);

                } else {
                    AppSettings.getInstance().setFullScreen(0);
                }
                break;
            case R.id.mode_checkbox:
                if (AppSettings.getInstance().getBrightMode() == 0) {
                    AppSettings.getInstance().setBrightMode(1);
                } else {
                    AppSettings.getInstance().setBrightMode(0);
                }
                break;
            case R.id.msg_checkbox:
                // Flips the stored message flag and calls PushSwitch.apply: with false when the
                // flag becomes 1 and with true when it becomes 0, each with its own toast.
                if (AppSettings.getInstance().getMessage() == 0) {
                    ToastUtil.show(activity, R.string.msg_success);
                    PushSwitch.apply(activity, false);
                    AppSettings.getInstance().setMessage(1);
                } else {
                    ToastUtil.show(activity, R.string.msg_fault);
                    PushSwitch.apply(activity, true);
                    AppSettings.getInstance().setMessage(0);
                }
                break;
            case R.id.clear_button:
                // The confirmation dialog appears only when the cache directory has content; an
                // empty one gets a toast, and a failure to measure posts -1 to the handler.
                try {
                    long size = FileSizeUtil.getDirectorySize(getApplicationContext().getCacheDir());

                    if (size > 0) {
                        showClearCacheDialog();
                    } else {
                        ToastUtil.show(getApplicationContext(), "没有缓存数据");
                    }

                } catch (Exception e) {
                    handler.sendEmptyMessage(-1);
                    e.printStackTrace();
                }
                break;
            case R.id.guide_button:
                // Opens the guide screen with custom enter and exit animations.
                Intent intent = new Intent(getApplicationContext(), ExplanationActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            case R.id.about_button:
                openAbout();
                break;

            default:
                break;
        }
    }

    /**
     * Clears both the in-memory session (empty user id and name) and the stored credentials,
     * then closes the screen. The caller is expected to refresh.
     */
    private void logout() {
        app.setUid("");
        app.setUserName("");
        app.setLogin(false);
        // Clearing the stored name is what the login checks in initViews and onResume read, so the
        // quit button is hidden the next time this screen is built.
        AppSettings.getInstance().setPassWord("");
        AppSettings.getInstance().setUserName("");
        Toast.makeText(activity, "注销成功", Toast.LENGTH_SHORT).show();
        finish();

    }

    public void openAbout() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    private void showClearCacheDialog() {
        // Not cancelable with back or an outside touch, so the dialog closes only through the
        // confirm or cancel listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
        builder.setMessage("确定要清理缓存?")
                .setCancelable(false)
                .setPositiveButton("确定", new CacheClearConfirmListener(SettingActivity.this))
                .setNegativeButton("取消", new CacheClearCancelListener(SettingActivity.this));
        AlertDialog alert = builder.create();
        alert.show();
    }

}
