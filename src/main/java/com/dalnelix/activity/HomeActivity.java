/*
 * Hosts the main screen: four bottom tab buttons switch one frame between home, find, shopping and
 * user fragments, which are hidden and shown rather than replaced, so each is created once and
 * kept. onCreate publishes the running activity in the static instance, finds the views, adds the
 * home fragment (or recovers restored ones by tag) and wires the buttons. Every tab tap goes
 * through restoreState, which hides all fragments and resets all buttons, before the chosen tab is
 * added if needed, shown and highlighted.
 */
package com.dalnelix.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalnelix.fragment.FindFragment;
import com.dalnelix.fragment.HomeFragment;
import com.dalnelix.fragment.ShoppingFragment;
import com.dalnelix.fragment.UserFragment;
import com.dalnelix.jiangzixunbao.R;

/**
 * 
 * 主页面
 * 
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

	/** 正在运行的主页面，商品详情跳转登录前关闭它 */
	public static HomeActivity instance;

	/** 首页 */
	private TextView btnHome;
	/** 发现 */
	private TextView btnFind;
	/** 集镉 */
	private TextView btnShopping;
	/** 我的 */
	private TextView btnUser;

	// 主页面帧布局
	private FrameLayout home_content;

	private Context mContext = null;

	private FragmentManager fragmentManager;

	/**
	 * Each fragment field stays null until its tab is first opened or a restored fragment is found
	 * by tag; the null checks in restoreState and onClick rely on this.
	 */
	private HomeFragment homeFragment;
	private FindFragment findFragment;
	private ShoppingFragment shoppingFragment;
	private UserFragment userFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		mContext = this;
		// Published so GoodsDetailsActivity can finish the home screen before sending the user to
		// login; each new HomeActivity overwrites it.
		instance = this;
		// initView runs first because init may call onClick, which restyles the buttons that
		// initView looks up.
		initView();
		init();
		initEvent();
	}

	private void initView() {
		fragmentManager = getSupportFragmentManager();
		// Fragmetn帧布局
		home_content = (FrameLayout) findViewById(R.id.home_content);

		// 首页
		btnHome = (TextView) findViewById(R.id.btnHome);
		// 发现
		btnFind = (TextView) findViewById(R.id.btnFind);
		// 积镉
		btnShopping = (TextView) findViewById(R.id.btnShopping);
		// 我
		btnUser = (TextView) findViewById(R.id.btnUser);
	}

	private void initEvent() {
		btnHome.setOnClickListener(this);
		btnFind.setOnClickListener(this);
		btnShopping.setOnClickListener(this);
		btnUser.setOnClickListener(this);
	}

	// 初始化
	private void init() {

		// 获取Fragment管理者
		fragmentManager = getSupportFragmentManager();

		// After a recreation (a rotation, say) the manager has restored the fragments, all shown:
		// they are found again by their tags and the home tab is shown, as at start.
		homeFragment = (HomeFragment) fragmentManager.findFragmentByTag("home");
		findFragment = (FindFragment) fragmentManager.findFragmentByTag("find");
		shoppingFragment = (ShoppingFragment) fragmentManager.findFragmentByTag("shopping");
		userFragment = (UserFragment) fragmentManager.findFragmentByTag("user");
		if (null != homeFragment) {
			// onClick is called directly, so it works before initEvent registers the listeners.
			onClick(btnHome);
			return;
		}

		// 1.主页
		homeFragment = (HomeFragment) HomeFragment.newInstance();
		// On a fresh start only home is added, with no hide, show or restyling, so the buttons
		// keep their inflated look and the other fragment fields stay null.
		fragmentManager.beginTransaction()
				.add(R.id.home_content, homeFragment, "home").commit();

	}

	/**
	 * 
	 * 隐藏Fragment实现真正隐藏不重新新建Fragment
	 * 
	 */
	private FragmentTransaction restoreState() {
		// The transaction is returned uncommitted; each caller adds or shows its own fragment in
		// it and commits, so hiding and showing happen together.
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		if (null != homeFragment) {
			transaction.hide(homeFragment);
		}

		if (null != findFragment) {
			transaction.hide(findFragment);
		}

		if (null != shoppingFragment) {
			transaction.hide(shoppingFragment);
		}

		if (null != userFragment) {
			transaction.hide(userFragment);
		}
		
		// Every button is reset to the unselected colour and icon; the caller then styles only the
		// chosen one, so this must run first.
		btnHome.setTextColor(getResources().getColor(R.color.color_danhei));
		btnFind.setTextColor(getResources().getColor(R.color.color_danhei));
		btnShopping.setTextColor(getResources().getColor(R.color.color_danhei));
		btnUser.setTextColor(getResources().getColor(R.color.color_danhei));
		
		// home
		Drawable home_ico = getResources().getDrawable(R.drawable.ic_home);
		// setCompoundDrawables draws each drawable at its current bounds, so the bounds are set
		// from the minimum size before it is attached.
		home_ico.setBounds(0, 0, home_ico.getMinimumWidth(), home_ico.getMinimumHeight());  
		btnHome.setCompoundDrawables(null, home_ico, null, null);
		
		// 发现
		Drawable find_ico = getResources().getDrawable(R.drawable.ic_find);
		find_ico.setBounds(0, 0, find_ico.getMinimumWidth(), find_ico.getMinimumHeight());  
		btnFind.setCompoundDrawables(null, find_ico, null, null);
		
		// 积镉
		Drawable shopping_ico = getResources().getDrawable(R.drawable.ic_shopping);
		shopping_ico.setBounds(0, 0, shopping_ico.getMinimumWidth(), shopping_ico.getMinimumHeight());  
		btnShopping.setCompoundDrawables(null, shopping_ico, null, null);
		
		// user
		Drawable user_ico = getResources().getDrawable(R.drawable.ic_user);
		user_ico.setBounds(0, 0, user_ico.getMinimumWidth(), user_ico.getMinimumHeight());  
		btnUser.setCompoundDrawables(null, user_ico, null, null);

		return transaction;
	}

	@Override
	public void onClick(View v) {
		FragmentTransaction transaction;
		switch (v.getId()) {
		case R.id.btnHome:
			transaction = restoreState();
			// The tag "home" must match the lookup in init for a restored fragment to be found
			// again.
			if (null == homeFragment) {
				homeFragment = (HomeFragment) HomeFragment.newInstance();
				transaction.add(R.id.home_content, homeFragment, "home");
			}
			transaction.show(homeFragment).commit();
			
			// The selected icon and theme colour are applied after restoreState reset them.
			Drawable home_ico_s = getResources().getDrawable(R.drawable.ic_home_s);
			home_ico_s.setBounds(0, 0, home_ico_s.getMinimumWidth(), home_ico_s.getMinimumHeight());  
			btnHome.setCompoundDrawables(null, home_ico_s, null, null);
			btnHome.setTextColor(getResources().getColor(R.color.theme_color));
			
			break;
		case R.id.btnFind:
			transaction = restoreState();
			if (null == findFragment) {
				findFragment = (FindFragment) FindFragment.newInstance();
				transaction.add(R.id.home_content, findFragment, "find");
			}
			transaction.show(findFragment).commit();
			
			Drawable find_ico_s = getResources().getDrawable(R.drawable.ic_find_s);
			find_ico_s.setBounds(0, 0, find_ico_s.getMinimumWidth(), find_ico_s.getMinimumHeight());  
			btnFind.setCompoundDrawables(null, find_ico_s, null, null);
			btnFind.setTextColor(getResources().getColor(R.color.theme_color));
			
			break;
		case R.id.btnShopping:
			transaction = restoreState();
			if (null == shoppingFragment) {
				shoppingFragment = (ShoppingFragment) ShoppingFragment
						.newInstance();
				transaction.add(R.id.home_content, shoppingFragment, "shopping");
			}
			transaction.show(shoppingFragment).commit();
			
			Drawable shopping_ico_s = getResources().getDrawable(R.drawable.ic_shopping_s);
			shopping_ico_s.setBounds(0, 0, shopping_ico_s.getMinimumWidth(), shopping_ico_s.getMinimumHeight());  
			btnShopping.setCompoundDrawables(null, shopping_ico_s, null, null);
			btnShopping.setTextColor(getResources().getColor(R.color.theme_color));
			
			break;
		case R.id.btnUser:
			transaction = restoreState();
			// Same lazy pattern as the other tabs, under the tag "user"; an existing fragment is
			// only shown again, keeping its state.
			if (null == userFragment) {
				userFragment = (UserFragment) UserFragment.newInstance();
				transaction.add(R.id.home_content, userFragment, "user");
			}
			transaction.show(userFragment).commit();
			
			Drawable user_ico_s = getResources().getDrawable(R.drawable.ic_user_s);
			user_ico_s.setBounds(0, 0, user_ico_s.getMinimumWidth(), user_ico_s.getMinimumHeight());  
			btnUser.setCompoundDrawables(null, user_ico_s, null, null);
			btnUser.setTextColor(getResources().getColor(R.color.theme_color));
			
			break;
		}

	}
}
