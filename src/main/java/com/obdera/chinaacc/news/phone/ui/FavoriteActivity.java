/*
 * Lists the user's favourite lessons, read by joining zk_FAVORITE with zk_info, and shows their
 * count as underlined text. loadFavorites runs in onCreate and again in onRestart, each time
 * building a new FavoriteAdapter over the list, the selected positions and the edit mode. Tapping
 * an item leads to openPage, which passes the whole list and the tapped position to PageActivity.
 * The login button shows only while the stored user name or password is empty, and the back key
 * does not close the screen.
 */
package com.obdera.chinaacc.news.phone.ui;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.adapter.FavoriteAdapter;
import com.obdera.chinaacc.news.phone.model.Lesson;
import com.obdera.chinaacc.news.phone.settings.AppSettings;
import com.obdera.frame.data.DatabaseManager;
import com.obdera.lib.widget.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏界面
 */
public class FavoriteActivity extends BaseActivity {
	/** 当前收藏界面实例 */
	FavoriteActivity activity;
	/** 收藏数量文本 */
	private TextView countView;
	/** 菜单栏文本  收藏 */
	private TextView titleView;
	/** 返回按钮 */
	private Button backButton;
	/** 刷新按钮 */
	private Button actionButton;
	/** 收藏内容 */
	List<Lesson> favorites;
	/** 数据库 */
	SQLiteDatabase database;
	/** 用户信息 */
	ModelApplication application;
	/** 收藏内容列表控件 */
	ListView listView;
	/** 列表内容适配器 */
	FavoriteAdapter adapter;
	/** 删除按钮 */
	Button deleteButton;
	/** 编辑模式标志位 */
	int editMode = 0;
	/** 登录按钮 */
	private Button loginButton;
	/** 登录按钮点击事件监听器 */
	private View.OnClickListener loginListener = 
			new FavoriteLoginClickListener(this);
	/** 列表条目点击事件监听器 */
	private AdapterView.OnItemClickListener itemClickListener = 
			new FavoriteItemClickListener(this);
	/** 返回按钮点击事件监听器 */
	private View.OnClickListener backListener = 
			new FavoriteCloseClickListener(this);
	/** 编辑按钮点击事件监听器 */
	private View.OnClickListener deleteListener = 
			new FavoriteEditClickListener(this);
	/** 刷新按钮点击事件监听器 */
	private View.OnClickListener actionListener = 
			new FavoriteSettingsClickListener(this);
	/** 选定的Id */
	List<Integer> selectedPositions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_layout);
		application = (ModelApplication) getApplication();
		activity = this;
		// initDatabase also creates selectedPositions, which must exist before loadFavorites hands
		// it to the adapter.
		initDatabase();
		findViews();
		bindListeners();
		// Needs findViews to have run first, since it uses backButton.
		hideBackButton();
		loadFavorites();
	}
	
	/**
	 * 隐藏返回按钮
	 */
	private void hideBackButton() {
		backButton.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked again on every resume, so a login made on another screen hides the button when
		// the user comes back.
		if(!"".equals(AppSettings.getInstance().getUserName()) 
				&& !"".equals(AppSettings.getInstance().getPassWord())){
			loginButton.setVisibility(View.GONE);
		} else {
			loginButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		// Reloads before the screen shows again, so favourites added or removed elsewhere are
		// reflected in the list and count.
		loadFavorites();
		super.onRestart();
	}

	/**
	 * 初始化数据库
	 */
	private void initDatabase() {
		database = DatabaseManager.getInstance().getDatabase();
		selectedPositions = new ArrayList<Integer>();
	}

	/**
	 * 找到菜单栏
	 */
	private void findViews() {
		titleView = (TextView) findViewById(R.id.titlebarTextView);
		listView = (ListView) findViewById(R.id.favoriteListView);
		backButton = (Button) findViewById(R.id.backButton);
		deleteButton = (Button) findViewById(R.id.delete_button);
		countView = (TextView) findViewById(R.id.favoriteNumsTextView);
		actionButton = (Button) findViewById(R.id.actionButton);
		loginButton = (Button) findViewById(R.id.loginButton);
		if(!"".equals(AppSettings.getInstance().getUserName()) 
				&& !"".equals(AppSettings.getInstance().getPassWord())){
			loginButton.setVisibility(View.GONE);
		} else {
			loginButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 绑定监听器
	 */
	private void bindListeners() {
		// The count text is underlined through its Paint flags.
		countView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		backButton.setOnClickListener(backListener);
		listView.setOnItemClickListener(itemClickListener);
		deleteButton.setOnClickListener(deleteListener);
		actionButton.setOnClickListener(actionListener);
		loginButton.setOnClickListener(loginListener);
	}
	
	/**
	 * 加载收藏的内容
	 */
	private void loadFavorites() {
		favorites = queryFavorites(database);
		if (favorites != null) {
			showFavorites();
		} else {
			ToastUtil.show(this, "没有收藏记录");
		}
	}

	/**
	 * 显示收藏内容
	 */
	final void showFavorites() {
		countView.setText(String.valueOf(favorites.size()==0?0:favorites.size()));
		adapter = (FavoriteAdapter) listView.getAdapter();
		// A fresh adapter is always built; it carries selectedPositions and editMode, so it must be
		// rebuilt after either one changes.
		adapter = new FavoriteAdapter(this, favorites,selectedPositions,editMode);
		// Setting the new adapter replaces whatever the list showed before, including the old
		// selection and edit state.
		listView.setAdapter(adapter);
	}

	/**
	 * 开启内容界面
	 * @param favorite 收藏
	 * @param position 索引位置
	 */
	final void openPage(Lesson favorite, int position) {
		Intent intent = new Intent(this, PageActivity.class);
		// tid is stored as text and parsed here; a non-numeric tid throws NumberFormatException.
		intent.putExtra("tid", Integer.valueOf(favorite.getTid()));
		intent.putExtra("iid", Integer.valueOf(favorite.getInfoId()));
		intent.putExtra("url", favorite.getUrl());
		intent.putExtra("title", favorite.getTitle());
		intent.putExtra("time", favorite.getTime());
		intent.putExtra("position", position);
		// The cast holds because queryFavorites builds an ArrayList. PageActivity gets the full
		// list, so position indexes into it.
		intent.putExtra("newslist", (ArrayList<Lesson>) favorites);
		startActivity(intent);
	}

	/**
	 * 查询收藏内容
	 * @param database 数据库
	 * @return 收藏列表
	 */
	public List<Lesson> queryFavorites(SQLiteDatabase database) {
		ArrayList<Lesson> list = new ArrayList<Lesson>();
		// The inner join keeps only favourites whose iid also has a row in zk_info. The selected
		// column order fixes the indices 0 to 5 read below.
		String sql = "select b.iid,b.tid,b.title,b.url,b.subtitle,b.time from zk_FAVORITE as a inner join zk_info as b" 
				+ " on a.iid = b.iid";
		Cursor cursor = database.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			Lesson record = new Lesson();
			record.setInfoId(cursor.getInt(0));
			record.setTid(cursor.getString(1));
			record.setTitle(cursor.getString(2));
			record.setUrl(cursor.getString(3));
			record.setSubtitle(cursor.getString(4));
			record.setTime(cursor.getString(5));
			list.add(record);
		}
		// The cursor is closed once every row is copied, before the list is returned.
		cursor.close();
		// With no rows this returns an empty list, not null.
		return list;
	}

	/**
	 * 打开设置
	 */
	final void openSettings() {
		Intent intent = new Intent();
		intent.setClass(this, SettingActivity.class);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here without calling super, so it does not finish this activity; other
		// keys get the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
