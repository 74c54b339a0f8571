package com.obdera.frame.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.obdera.frame.config.BaseConfig;
import com.obdera.frame.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.Properties;

/**
 * 完整初始化的基础Activity类<br>
 * 默认事件：打印生命周期事件、创建：1 -> 初始化一些成员变量2 -> {@link #loadData()}初始化界面可能用到的数据<br>
 * 3 -> {@link #initView()}初始化相关控件 <br>
 * 4 -> {@link #initListener()}初始化事件例<br>
 * 5 -> {@link #initData()} 初始化其他数据对象<br>
 * 同时记录Activity：加入 -> 添加到ActivityManager中<br>
 * 销毁：调用抽象方法{@link #release()}
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener
{
	/**
	 * Created lazily by subclasses such as the splash screen; stays null unless a subclass assigns
	 * it.
	 */
	public Handler handler;

	protected String tag = "BaseActivity";
	public BaseActivity self;
	protected Properties properties;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setupWindow();

		// Set before any subclass hook runs, so loadData, initView and the rest already see the
		// concrete class name and a non-null self.
		tag = this.getClass().getName();
		self = this;

		// 将本Activity添加到Activity栈中。
		((BaseApplication) getApplication()).getActivityManager().pushActivity(this);

		properties = BaseConfig.getInstance().getProperties();

		// Order matters: loadData must finish before initView so views can bind data taken from
		// the intent; initListener assumes the views exist.
		loadData();
		initView();
		initListener();
		initData();
		Logger.info(tag, "创建");
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Logger.info(tag, "重新显示");
		MobclickAgent.onResume(self);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		Logger.info(tag, "暂停");
		MobclickAgent.onPause(self);

	}

	@Override
    protected void onDestroy()
	{
		super.onDestroy();
		// Leaves the activity stack however the activity was closed.
		((BaseApplication) getApplication()).getActivityManager().popActivity(this);
		// Runs after super.onDestroy, so subclasses release resources once the framework has
		// finished tearing down.
		release();
		Logger.info(tag, "销毁");
    }

	@Override
	public void onClick(View v) {}

	@Override
    public void onBackPressed()
	{
		// Removes the activity from the manager at once; an activity closed by other means leaves
		// it in onDestroy.
		super.onBackPressed();
		((BaseApplication) getApplication()).getActivityManager().finishActivity(this);
    }

	/**
	 * 由子类实现，对窗口的修饰事件<br>
	 */
	protected abstract void setupWindow();

	/**
	 * 由子类实现，初始化界面可能用到的数据，如从intent中获取一些数据<br>
	 * 在关联View前尽量加载数据<br>
	 */
	protected abstract void loadData();

	/**
	 * 由子类实现，初始化各控件及操作初始数据<br>
	 * 获取View,this.view(Id )<br>
	 */
	protected abstract void initView();

	/**
	 * 由子类实现，初始化视图事件例<br>
	 * 添加事件以及监听器<br>
	 * this.view().onClickListener(Listener)<br>
	 * this.view().setOnTouchListener(Listener)...<br>
	 */
	protected abstract void initListener();

	/**
	 * 由子类实现，初始化业务数据<br>
	 * 加载或者获取数据对象，以方便使用<br>
	 * 如创建BroadCastReceiver，Adapter信息，网络数据等等<br>
	 * <br>
	 */
	protected abstract void initData();

	/**
	 * 由子类实现，回收资源<br>
	 */
	protected abstract void release();
}
