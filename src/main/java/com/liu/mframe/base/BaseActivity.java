/*
 * Base activity that screens extend. onCreate installs a shared shell layout: stacked back and
 * front status-bar and title-bar placeholders sit over a content frame. It then calls the subclass
 * hooks initViewFromXML, initData, loadDataAndFillView and initListener in that order. It also
 * registers a finish broadcast receiver, records Umeng page analytics on resume and pause, and
 * shows toasts for request errors. ShareSDK sharing and third-party login results arrive through
 * the PlatformActionListener methods, which post Handler messages. messageHand then handles them
 * on the handler's thread, closing the progress dialog and showing a result toast.
 */
package com.liu.mframe.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.VolleyError;
import com.liu.mframe.Constants;
import com.liu.mframe.R;
import com.liu.mframe.common.LoginSucessCallback;
import com.liu.mframe.common.ViewActionHandle;
import com.liu.mframe.common.ViewInit;
import com.liu.mframe.helps.VolleyErrorHelper;
import com.liu.mframe.net.ProviderClient;
import com.liu.mframe.view.MyDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 所有Activity都必须继承此类
 *
 */

public abstract class BaseActivity extends AppCompatActivity implements ViewActionHandle,
		ViewInit, PlatformActionListener {
	// 全局变量
	public int Dwidth;
	public int Dheight;
	/**
	 * Back and front bars are separate views from activity_base; setStatuBarTranslucent hides both
	 * status-bar views together when the status bar is not translucent.
	 */
	private View backStateBar;
	private View backTitleBar;
	private View frontStateBar;
	private RelativeLayout frontTitleBar;
	private FrameLayout framelayout_content;
	private MyDialog progressDialog;
	/**
	 * Set only in onCreate when the translucent flag is applied, so it stays false below KitKat or
	 * when full screen was turned off.
	 */
	private boolean stateBarTranslucent;
	/**
	 * Defaults to true and is read once, in onCreate.
	 */
	private boolean fullScreenAble = true;

	/**
	 * Created when the activity is constructed, so ShareSDK callbacks posted to it are handled by
	 * messageHand on that thread, where views and toasts can be touched.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			messageHand(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ShareSDK is initialised before any share or login helper below can be used.
		ShareSDK.initSDK(this);
		// 注册退出广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.GeneralBRAction_FinishActivity);
		// Unregistered in onDestroy; every live activity extending this class finishes when the
		// finish action is broadcast.
		registerReceiver(mFinishReceiver, filter);
		// Translucent status is only requested from API 19; a subclass must call
		// setFullScreenAble(false) before this check to skip it.
		if (fullScreenAble && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 强制设置状态栏为透明
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			stateBarTranslucent = true;
		}
		// 获取屏幕分辨率
		Dwidth = getWindowManager().getDefaultDisplay().getWidth();
		Dheight = getWindowManager().getDefaultDisplay().getHeight();
		// 设置内容页面
		setContentView(R.layout.activity_base);
		backStateBar = findViewById(R.id.view_act_base_backstatebar);
		backTitleBar = findViewById(R.id.view_act_base_backtitlebar);
		frontStateBar = findViewById(R.id.view_act_base_frontstatebar);
		frontTitleBar = (RelativeLayout)findViewById(R.id.view_act_base_fronttitlebar);
		framelayout_content = (FrameLayout)findViewById(R.id.framelayout_content);
		// 初始化界面元素
		this.initViewFromXML();
		this.initData();
		// 状态栏未透明时隐藏状态栏占位视图
		this.setStatuBarTranslucent();
		this.loadDataAndFillView();
		this.initListener();
	}
	

	/**
	 * 销毁广播以及取消网络请求
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(mFinishReceiver);
		cancleAllRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page name is the concrete subclass's simple name, so each screen is counted
		// separately; onPause ends the same page name.
		MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 处理第三方登录（获取用户信息，action 8）与分享（action 9）的回调消息
	 * 
	 * @param msg
	 */
	protected void messageHand(Message msg) {
		// arg2 holds the ShareSDK action code and arg1 holds one of MSG_SHARE_ERROR,
		// MSG_SHARE_COMPLETE or MSG_SHARE_CANCLE. Any other message, such as a subclass's
		// countdown tick, leaves the progress dialog open.
		switch(msg.arg2)
		{
		case Platform.ACTION_USER_INFOR:
			// Closes the dialog opened by authorize before the result toast.
			dismissProgressDialog();
			switch (msg.arg1) {
			case MSG_SHARE_CANCLE:
				showToast("第三方登录取消");
				break;
			case MSG_SHARE_COMPLETE:
				// msg.obj is the Platform handed to onComplete; the subclass hook receives it only
				// when it is non-null.
				Platform platform = (Platform) msg.obj;
				if( platform != null )
					thirdPartyLoginCallback(platform);
				showToast("第三方数据获取成功");
				break;
			case MSG_SHARE_ERROR:
				showToast("第三方数据获取失败");
				break;
			default:
				break;
			}
			break;
		case Platform.ACTION_SHARE:
			// Share results also dismiss the dialog, which does nothing when no dialog is tracked.
			dismissProgressDialog();
			switch (msg.arg1) {
			case MSG_SHARE_CANCLE:
				showToast("分享取消");
				break;
			case MSG_SHARE_COMPLETE:
				showToast("分享成功");
				break;
			case MSG_SHARE_ERROR:
				showToast("分享失败");
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	

	/**
	 * 设置全屏请在onCreate中调用，少数情况自己主动调用
	 * 
	 * @param fullscreenable
	 */
	protected void setFullScreenAble(boolean fullscreenable) {
		// Only read in onCreate, so it takes effect when a subclass calls it before
		// super.onCreate.
		fullScreenAble = fullscreenable;
	}
	
	/**
	 * 状态栏未透明时隐藏前后两个状态栏占位视图
	 */
	public void setStatuBarTranslucent() {
		if (!stateBarTranslucent) {
			hideBackStatuBar();
			hideFrontStatuBar();
		}
	}

	/**
	 * 隐藏backstatubar
	 */
	public void hideBackStatuBar() {
		backStateBar.setVisibility(View.GONE);
	}

	/**
	 * 隐藏frontstatubar
	 */
	public void hideFrontStatuBar() {
		frontStateBar.setVisibility(View.GONE);
	}

	/**
	 * 显示backstatubar
	 */
	public void showBackStatuBar() {
		backStateBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示frontstatubar
	 */
	public void showFrontStatuBar() {
		frontStateBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏backtitlebar
	 */
	public void hideBackTitleBar() {
		backTitleBar.setVisibility(View.GONE);
	}

	/**
	 * 隐藏fronttitlebar
	 */
	public void hideFrontTitleBar() {
		frontTitleBar.setVisibility(View.GONE);
	}
	
	/**
	 * 设置statebar颜色
	 * 
	 * @param colorId
	 */
	public void setFrontStatuColor(int colorId) {
		// colorId is a color resource id resolved through Resources, not an ARGB value.
		frontStateBar.setBackgroundColor(this.getResources().getColor(colorId));
	}

	/**
	 * 设置titlebar控件
	 * 
	 * @param layoutResID
	 */
	public void setTitelBar(int layoutResID) {
		// Clearing first replaces earlier title-bar content instead of stacking it.
		frontTitleBar.removeAllViews();
		LayoutInflater.from(this).inflate(layoutResID, frontTitleBar);
	}
	
	/**
	 * 设置titleBar
	 * 
	 * @param child
	 */
	public void setTitleBar(View child) {
		frontTitleBar.removeAllViews();
		frontTitleBar.addView(child);
	}
	
	/**
	 * 获取状态栏控件
	 * 
	 * @return
	 */
	public View getStatabar() {
		return frontStateBar;
	}

	/**
	 * 获取titlebar控件
	 * 
	 * @return
	 */
	public View getTitleBar() {
		return frontTitleBar;
	}
	
	/**
	 * 添加自己的视图
	 * 
	 */
	protected void setContent( int layoutResID) {
		// Inflates and attaches into the content frame, so repeated calls add further children; it
		// needs onCreate's setContentView to have run.
		LayoutInflater.from(this).inflate(layoutResID, framelayout_content);
	}
	
	@Override
	public void handleActionStart(String actionName, Object object) {

	}

	@Override
	public void handleActionFinish(String actionName, Object object) {

	}

	@Override
	public void handleActionError(String actionName, Object object) {
		// Messages of 10 or more characters get a long toast and shorter ones a short toast; e.g.
		// a 12-character server message uses Toast.LENGTH_LONG.
		boolean is = false;
		if (actionName.equals(ProviderClient.ViewActionHandle_Error_Server)
				|| actionName.equals(ProviderClient.ViewActionHandle_Error_Exception)) {
			// For server and exception errors the payload is the message string itself.
			String msg = (String) object;
			if (msg != null && msg != "" && msg.length() >= 10)
				is = true;
			Toast.makeText(BaseActivity.this, msg, is ? Toast.LENGTH_LONG
					: Toast.LENGTH_SHORT).show();
			// A message asking the user to log in again also broadcasts a relogin action for a
			// receiver elsewhere in the app.
			if (msg != null && msg.contains("重新登录")) {
				sendBroadcast(new Intent("com.zenvimex.fbw.action.relogin"));
			}
		} else if (actionName.equals(ProviderClient.ViewActionHandle_Error_VOLLEY)) {
			VolleyError error = (VolleyError) object;
			// The length is checked before the null fallback, so the generic network-error text is
			// shown with the short toast.
			String msg = VolleyErrorHelper.getMessage(error);
			if (msg != null && msg != "" && msg.length() >= 10)
				is = true;
			if (msg == null)
				msg = "网络错误，请稍后再试！";
			Toast.makeText(this, msg, is ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void handleActionSuccess(String actionName, Object object) {

	}

	/*************************** 全局函数 *********************************/
	/**
	 * activity返回结果
	 * 
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the login request code with RESULT_OK triggers the callback, which refreshes user
		// state first and then runs onSuccessThen.
		if (requestCode == CODE_REQUEST_LOGINSUCCESS
				&& resultCode == Activity.RESULT_OK) {
			mLoginSucessCallback.initUserAndrefreshView();
			Log.i("callback", "initUserAndrefreshView");
			mLoginSucessCallback.onSuccessThen();
			Log.i("callback", "onSuccessThen");
		}
	}

	/**
	 * 全局广播，退出
	 * 
	 */
	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The action is checked again even though the filter registers only this one.
			if (Constants.GeneralBRAction_FinishActivity.equals(intent.getAction())) {
				finish();
			}
		}
	};

	public void cancleAllRequest() {
		try {
			// A client with an empty name is built just to cancel requests; any exception is
			// swallowed so teardown continues.
			ProviderClient mclient = new ProviderClient(this,
					this, "");
			mclient.cancleAllRequest();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 显示进度条
	 * 
	 * @param msg
	 */
	public void showProgressDialog(String msg) {
		MyDialog.Builder builder = new MyDialog.Builder(BaseActivity.this);
		View mview = this.getLayoutInflater().inflate(R.layout.dialog_progress,
				null);
		builder.setContentView(mview);
		// Each call builds a new dialog and overwrites this field, so only the latest dialog is
		// tracked for dismissal.
		progressDialog = builder.create();
		TextView textview = (TextView) mview.findViewById(R.id.text_dialog_progress_msg);
		ImageView imageview = (ImageView) mview.findViewById(R.id.image_dialog_progress);
		// An empty message hides the text line, leaving only the animation.
		if (msg.equals("")) {
			textview.setVisibility(View.GONE);
		} else {
			textview.setVisibility(View.VISIBLE);
			textview.setText(msg);
		}
		// The spinner is the ImageView's background AnimationDrawable and has to be started
		// explicitly.
		AnimationDrawable anim = (AnimationDrawable) imageview.getBackground();
		anim.start();
		// Touches outside do not close it; dismissProgressDialog does.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**
	 * 关闭进度条
	 * 
	 */
	public void dismissProgressDialog() {
		// The reference is cleared only after a showing dialog has been dismissed.
		if (progressDialog != null) {
			if( progressDialog.isShowing() )
			{
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}
	
	public void showToast( String content )
	{
		Toast.makeText(this, content, Toast.LENGTH_LONG).show();
	}
	
	/*********************** 分享类 **************************/
	public static final int MSG_SHARE_ERROR = 911;
	public static final int MSG_SHARE_COMPLETE = 912;
	public static final int MSG_SHARE_CANCLE = 913;
	
	@Override
	public void onCancel(Platform plat, int action) {
		// Each listener method packs outcome, action and Platform into a Message and posts it, so
		// handling happens in messageHand on mHandler's thread.
		Message msg = new Message();
		msg.arg1 = MSG_SHARE_CANCLE;
		msg.arg2 = action;
		msg.obj = plat;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		Message msg = new Message();
		msg.arg1 = MSG_SHARE_ERROR;
		msg.arg2 = action;
		msg.obj = plat;
		mHandler.sendMessage(msg);
		// The throwable is only printed; the toast does not include its details.
		t.printStackTrace();
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> hashMap) {
		Message msg = new Message();
		msg.arg1 = MSG_SHARE_COMPLETE;
		msg.arg2 = action;
		msg.obj = plat;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * 分享文字到微信
	 */
	public void shareWechatText( String title , String text)
	{
		// Each share helper fills the platform's ShareParams, sets this activity as listener and
		// calls share; the result returns through onComplete, onError or onCancel and ends as a
		// toast in messageHand.
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.shareType = Wechat.SHARE_TEXT;
		sp.title =title;
		sp.text = text;
		Platform plat = ShareSDK.getPlatform(Wechat.NAME);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}
	
	/**
	 * 分享图片到微信
	 */
	public void shareWechatPic( String title , String imageUrl)
	{
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.shareType = Wechat.SHARE_IMAGE;
		sp.title =title;
		sp.imageUrl = imageUrl;
		Platform plat = ShareSDK.getPlatform(Wechat.NAME);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}
	
	/**
	 * 分享文件消息到微信好友
	 * 
	 * @param title
	 * @param imageUrl
	 * @param filepath
	 */
	public void shareWechatFile( String title , String imageUrl, String filepath)
	{
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.shareType = Wechat.SHARE_FILE;
		sp.title =title;
		sp.imageUrl = imageUrl;
		sp.filePath = filepath;
		Platform plat = ShareSDK.getPlatform(Wechat.NAME);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}
	
	/**
	 * 分享动图到微信好友
	 * 
	 * @param title
	 * @param imageUrl
	 */
	public void shareWechatGif( String title , String imageUrl)
	{
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.shareType = Wechat.SHARE_EMOJI;
		sp.title =title;
		sp.imageUrl = imageUrl;
		Platform plat = ShareSDK.getPlatform(Wechat.NAME);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}
	
	/**
	 * 分享网页到微信
	 */
	public void shareWechatWeb( String title , String text, String imageUrl, String url)
	{
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.shareType = Wechat.SHARE_WEBPAGE;
		sp.title =title;
		sp.text = text;
		sp.imageUrl =imageUrl;
		sp.url = url;
		Platform plat = ShareSDK.getPlatform(Wechat.NAME);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}
	
	/**
	 * 分享网页到微信朋友圈
	 */
	public void shareWechatMomentsWeb( String title , String text, String imageUrl, String url)
	{
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.shareType = WechatMoments.SHARE_WEBPAGE;
		sp.title =title;
		sp.text = text;
		sp.imageUrl =imageUrl;
		sp.url = url;
		Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}

	/**
	 * 分享文本到微信朋友圈
	 */
	public void shareWechatMomentsText( String title , String text)
	{
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.shareType = WechatMoments.SHARE_TEXT;
		sp.title =title;
		sp.text = text;
		Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}
	
	/**
	 * 分享图片到微信朋友圈
	 */
	public void shareWechatMomentsPic( String title , String imageUrl)
	{
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.shareType = WechatMoments.SHARE_IMAGE;
		sp.title =title;
		sp.imageUrl = imageUrl;
		Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}
	
	/**
	 * 
	 * 分享动图到微信朋友圈
	 * 
	 * @param title
	 * @param url
	 */
	public void shareWechatMomentsGif(String title, String url) {
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.shareType = WechatMoments.SHARE_IMAGE;
		sp.title =title;
		sp.imageUrl = url;
		Platform plat = ShareSDK.getPlatform(WechatMoments.NAME);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}

	/**
	 * 分享图文到QQ
	 * 
	 * @param title
	 * @param imageurl
	 * @param titleurl
	 * @param text
	 */
	public void shareQQWeb(String title, String imageurl, String titleurl, String text) {
		QQ.ShareParams sp = new QQ.ShareParams();
		// QQ and QZone helpers set the type through setShareType, while the WeChat helpers assign
		// the shareType field.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.title = title;
		sp.imageUrl = imageurl;
		sp.text = text;
		sp.titleUrl = titleurl;
		Platform plat = ShareSDK.getPlatform(QQ.NAME);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}

	/**
	 * 分享一张图片到QQ
	 * 
	 * @param imageurl
	 */
	public void shareQQPic(String imageurl) {
		QQ.ShareParams sp = new QQ.ShareParams();
		sp.setShareType(Platform.SHARE_IMAGE);
		sp.imageUrl = imageurl;
		Platform plat = ShareSDK.getPlatform(QQ.NAME);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}

	/**
	 * 分享图文到qq空间
	 * 
	 * @param title
	 * @param titleurl
	 * @param imageurl
	 * @param site
	 * @param siteurl
	 */
	public void shareQQZoneWeb(String title, String titleurl, String imageurl,
			String site, String siteurl) {
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.title = title;
		sp.titleUrl = titleurl; // 标题的超链接
		sp.imageUrl = imageurl;
		sp.siteUrl = siteurl;
		sp.site = site;
		Platform plat = ShareSDK.getPlatform(QZone.NAME);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}

	/**
	 * 发表说说到qq空间
	 * 
	 * @param title
	 * @param imageurl
	 * @param site
	 * @param siteurl
	 */
	public void shareQQZoneShuohuo(String title, String imageurl, String site,
			String siteurl) {
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.setShareType(Platform.SHARE_TEXT);
		sp.title = title;
		sp.imageUrl = imageurl;
		sp.site = site;
		sp.siteUrl = siteurl;
		Platform plat = ShareSDK.getPlatform(QZone.NAME);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}

	/**
	 * 分享纯文本到qq空间
	 * 
	 * @param title
	 * @param titleurl
	 * @param text
	 * @param site
	 * @param siteurl
	 */
	public void shareQQZoneText(String title, String titleurl, String text,
			String site, String siteurl) {
		QZone.ShareParams sp = new QZone.ShareParams();
		sp.setShareType(Platform.SHARE_TEXT);
		sp.title = title;
		sp.site = site;
		sp.siteUrl = siteurl;
		sp.text = text;
		Platform plat = ShareSDK.getPlatform(QZone.NAME);
		plat.setPlatformActionListener(this);
		plat.share(sp);
	}
	
	/**
	 * 分享网页到微博，链接自行拼在文本后面
	 */
	public void shareWeiboWeb(String text, String url) {
		// An invalid stored Weibo account is removed before sharing, so the platform has no stale
		// account when sharing starts.
		Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		if (!weibo.isValid()) {
			weibo.removeAccount();
		}
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setShareType(SinaWeibo.SHARE_WEBPAGE);
		// The title is always the app name from resources, not a parameter.
		sp.setTitle(getResources().getString(R.string.app_name));
		// The link is appended with no separator; e.g. text "Read: " and url "u" give "Read: u".
		sp.text = text + url;
		weibo.SSOSetting(false);
		weibo.setPlatformActionListener(this);
		weibo.share(sp);
	}

	public void shareWeiboPic(String text, String imageUrl) {
		Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		if (!weibo.isValid()) {
			weibo.removeAccount();
		}
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setShareType(SinaWeibo.SHARE_IMAGE);
		sp.setTitle(getResources().getString(R.string.app_name));
		sp.text = text;
		sp.imageUrl = imageUrl;
		weibo.SSOSetting(false);
		weibo.setPlatformActionListener(this);
		weibo.share(sp);
	}

	public void shareWeiboText(String text) {
		Platform weibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		if (!weibo.isValid()) {
			weibo.removeAccount();
		}
		SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
		sp.setShareType(SinaWeibo.SHARE_TEXT);
		sp.setTitle(getResources().getString(R.string.app_name));
		sp.text = text;
		weibo.SSOSetting(false);
		weibo.setPlatformActionListener(this);
		weibo.share(sp);
	}
	
	/**************************** 第三方登录 *********************************/

	// 调用第三方登录
	protected void authorize(Platform plat) {
		// Any valid stored account is removed first, so each login authorises again instead of
		// reusing a cached account.
		if (plat.isValid()) {
			plat.removeAccount();
		}
		plat.SSOSetting(false);
		plat.setPlatformActionListener(this);
		// Requests the user info; its result returns as Platform.ACTION_USER_INFOR and is handled
		// in messageHand.
		plat.showUser(null);
		// The dialog opens after the request starts and is closed by messageHand.
		showProgressDialog("");
	}

	protected void weChatLogin() {
		// Each login helper builds a new Platform object and passes it to authorize.
		authorize(new Wechat(this));
	}

	protected void weiBoLogin() {
		authorize(new SinaWeibo(this));
	}
	protected void QQLogin() {
		authorize(new QQ(this));
	}

	/**
	 * Empty hook; subclasses override it to read user data from the completed Platform.
	 */
	protected void thirdPartyLoginCallback(Platform platform) {
		
	}
	
	/************************* 有用户登录成功后回调 *************************************/
	private LoginSucessCallback mLoginSucessCallback;
	
	/**
	 * The stored callback is what onActivityResult calls after a successful login result.
	 */
	public void setLoginSucessCallBack(LoginSucessCallback callBack) {
		mLoginSucessCallback = callBack;
	}
	
	/************************* 全局常量 ******************************/
	public static final int CODE_REQUEST_LOGINSUCCESS = 810;
}
