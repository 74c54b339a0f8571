package com.obdera.chinaacc.news.phone.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.frame.analysis.FeedbackUploader;
import com.obdera.lib.util.NetworkUtils;
import com.obdera.lib.widget.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener {
	/** 用户留下的邮箱 */
	private EditText mailEdit;
	/** 用户反馈意见 */
	private EditText messageEdit;
	/** 提交按钮 */
	private Button submitButton;
	/** 返回按钮 */
	private Button backButton;
	/** 菜单栏文本  意见反馈 */
	private TextView titleView;
	/** 当前界面实例 */
	private FeedbackActivity activity;
	//limit
	private TextView limitView;
	//action
	private Button actionButton;
	//邮箱 内容
	private String mail;
	//意见反馈 内容
	private String message;
	/**
	 * 操作按钮点击事件监听器
	 */
	private View.OnClickListener actionListener = new FeedbackSubmitListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		activity = this;
		findViews();
		bindListeners();
	}

	/**
	 * 寻找菜单栏
	 */
	private void findViews() {
		submitButton = (Button) findViewById(R.id.feedbackConfirmButton);
		backButton = (Button) findViewById(R.id.backButton);
		messageEdit = (EditText) findViewById(R.id.feedbackMessageEditText);
		titleView = (TextView) findViewById(R.id.titlebarTextView);
		titleView.setText("意见反馈");
		actionButton = (Button) findViewById(R.id.actionButton);
		actionButton.setVisibility(View.GONE);
		mailEdit = (EditText) findViewById(R.id.feedbackMailEditText);
		limitView = (TextView) findViewById(R.id.feedbackLimitText);
		// 1000 is the message length limit; the counter starts at the full allowance.
		limitView.setText(getString(R.string.feedback_limit, 1000));
	}
	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		actionButton.setOnClickListener(actionListener);
		messageEdit.addTextChangedListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回按钮
		case R.id.backButton:
			finish();
			break;
		//发送按钮
		case R.id.feedbackConfirmButton:
			message = messageEdit.getText().toString();
			mail = mailEdit.getText().toString();
			// The message is required, while the mail is optional and is checked only when filled
			// in.
			if(!"".equals(message) ){		
				//邮箱内容不为空
				if (mail != null && !"".equals(mail)) {
					//校验邮箱
					if (isValidEmail(mail)) {
						submitFeedback();
					} else {
						ToastUtil.show(activity, "邮箱格式有误");						
					}
				} else {
					submitFeedback();
				}			
			}else {
				ToastUtil.show(activity, "内容不能为空");
			}
			break;
		}
	}
	/**
	 * 校验邮箱
	 */
	public boolean isValidEmail(String mail){	 
		  // Letter or digit runs may be split by a single '-', '.' or '|'; the domain needs at
		  // least one dot and a top-level part of two or more letters, e.g. a.b@x-y.com passes.
		  // Each repeat of the name takes exactly one letter or digit, so a long name without '@'
		  // fails in one pass.
		  String regex="^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		  Pattern p=Pattern.compile(regex);
		  Matcher m = p.matcher(mail);
		  return m.matches();
	}	
	
	/**
	 * 提交反馈给服务器
	 */
	void submitFeedback() {
		// Without a network nothing is queued; the feedback is dropped after the toast.
		if (NetworkUtils.isNetworkAvailable(activity)) {
			new FeedbackUploader(activity).upload(message, mail);
		} else {
			ToastUtil.show(activity, "没有网络");
		}
	}
	
	/**
	 * 打开设置
	 */
	final void openSettings() {
		Intent intent = new Intent();
		intent.setClass(this, SettingActivity.class);
		startActivity(intent);
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Shows the characters left, e.g. 1000 - 30 typed = 970; it goes negative past the limit
		// because input is not cut off.
		limitView.setText(getString(R.string.feedback_limit, 1000-s.length()));
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
		
	}
}
