/*
 * Base fragment that inflates the layout id given to setContent once and then reuses the same View
 * when its view is recreated. onCreate calls initData, and onActivityCreated calls
 * initViewFromXML, loadDataAndFillView and initListener only the first time, guarded by
 * viewIsCreated. It also records page analytics, cancels requests on destroy and shows toasts for
 * request errors.
 */
package com.liu.mframe.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.liu.mframe.common.ViewActionHandle;
import com.liu.mframe.common.ViewInit;
import com.liu.mframe.helps.VolleyErrorHelper;
import com.liu.mframe.net.ProviderClient;
import com.umeng.analytics.MobclickAgent;

/**
 * Fragment基类，实现了数据回调接口和视图初始化接口。
 * 
 *
 */

public abstract class BaseFragment extends Fragment implements ViewActionHandle,
		ViewInit {

	/**
	 * Must be set through setContent before onCreateView runs.
	 */
	protected int contentLayoutID;
	protected View mFragmentView;
	protected boolean viewIsCreated;

	protected Activity mActivity;

	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			messageHand(msg);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initData(); // 数据先处理
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化View
		if (mFragmentView == null) {
			// Inflated only once; later calls return the cached view, so its state survives view
			// recreation.
			mFragmentView = inflater.inflate(contentLayoutID, container, false);
		}
		return mFragmentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The setup hooks run once, because the reused view already has its fields and listeners.
		if (viewIsCreated)
			return;
		this.initViewFromXML();
		this.loadDataAndFillView();
		this.initListener();
		viewIsCreated = true;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	public void setContent(int LayoutId) {
		contentLayoutID = LayoutId;
	}

	/** 处理Handler消息 */
	protected void messageHand(Message msg) {

	}

	@Override
	public void onDestroyView() {
		// The cached view is detached from its old parent so it can be added again when
		// onCreateView returns it.
		if (mFragmentView != null) {
			ViewGroup vg = (ViewGroup) mFragmentView.getParent();
			if (vg != null) {
				vg.removeView(mFragmentView);
			}
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cancleAllRequest();
	}

	public void cancleAllRequest() {
		try {
			// Uses the attached activity as context; any exception is swallowed.
			ProviderClient mclient = new ProviderClient(mActivity,
					this, "");
			mclient.cancleAllRequest();
		} catch (Exception e) {
		}
	}

	@Override
	public void initViewFromXML() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void loadDataAndFillView() {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void handleActionStart(String actionName, Object object) {

	}

	@Override
	public void handleActionFinish(String actionName, Object object) {

	}

	@Override
	public void handleActionError(String actionName, Object object) {
		boolean is = false;
		if (actionName.equals(ProviderClient.ViewActionHandle_Error_Server)
				|| actionName.equals(ProviderClient.ViewActionHandle_Error_Exception)) {
			String msg = (String) object;
			// Messages of 10 or more characters get a long toast, shorter ones a short toast.
			if (msg != null && msg != "" && msg.length() >= 10)
				is = true;
			Toast.makeText(mActivity, msg, is ? Toast.LENGTH_LONG
					: Toast.LENGTH_SHORT).show();
			// A message asking the user to log in again starts the login screen by intent action
			// and finishes the host activity.
			if (msg != null && msg.contains("重新登录")) {
				mActivity.startActivity(new Intent("com.zenvimex.fbwbusiness.action.login"));// 跳转到登录
				mActivity.finish();
			}
		} else if (actionName.equals(ProviderClient.ViewActionHandle_Error_VOLLEY)) {
			VolleyError error = (VolleyError) object;
			String msg = VolleyErrorHelper.getMessage(error);
			if (msg != null && msg != "" && msg.length() >= 10)
				is = true;
			if (msg == null)
				msg = "网络错误，请稍后再试！";
			Toast.makeText(mActivity, msg, is ? Toast.LENGTH_LONG
					: Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void handleActionSuccess(String actionName, Object object) {

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
}
