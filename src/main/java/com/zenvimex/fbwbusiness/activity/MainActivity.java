/*
 * Main screen after login: a pager with three fixed pages (home, messages, user), switched only by
 * the bottom buttons. At setup, a token saved too long ago sends the user back to LoginActivity;
 * otherwise the app asks for an update and builds the pages. Results of "refreshToken" requests
 * either save a new token and time or force a new login. Results of "checkUpdate" may open an
 * update dialog. The relogin broadcast restarts this activity, and any intent given to onNewIntent
 * opens the login screen and closes this one.
 */
package com.zenvimex.fbwbusiness.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.Global;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.adapter.FragmentViewPagerAdapter;
import com.zenvimex.fbwbusiness.fragment.HomeFragment;
import com.zenvimex.fbwbusiness.fragment.MessageFragment;
import com.zenvimex.fbwbusiness.fragment.UserFragment;
import com.zenvimex.fbwbusiness.model.UpdateModel;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.zenvimex.fbwbusiness.view.NoScrollViewPager;
import com.liu.mframe.Constants;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.helps.PackageHelper;
import com.liu.mframe.helps.PreferenceHelper;
import com.liu.mframe.view.MyDialog;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    private NoScrollViewPager viewPager;
    private ImageView imgMessage, imgHome, imgUser, imgMessageBadge;
    private TextView tvMessage, tvHome, tvUser;
    private RelativeLayout relMessage, relHome, relUser;
    private LayoutInflater layoutInflater;
    /**
     * Page order matters: index 0 home, 1 messages, 2 user, matching the setCurrentItem values in
     * the turn methods.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentViewPagerAdapter fragmentViewPagerAdapter;
    private ApiProvider provider;

    /**
     * 点击首页
     */
    public void turnHome() {
        // Each turn method moves the pager and marks exactly one text and icon pair as selected;
        // the tab look comes from those selected states.
        viewPager.setCurrentItem(0);
        tvHome.setSelected(true);
        tvMessage.setSelected(false);
        tvUser.setSelected(false);
        imgHome.setSelected(true);
        imgMessage.setSelected(false);
        imgUser.setSelected(false);
    }

    /**
     * 点击消息
     */
    public void turnMessage() {
        viewPager.setCurrentItem(1);
        tvHome.setSelected(false);
        tvMessage.setSelected(true);
        tvUser.setSelected(false);
        imgHome.setSelected(false);
        imgMessage.setSelected(true);
        imgUser.setSelected(false);
    }

    /**
     * 点击我的
     */
    public void turnUser() {
        viewPager.setCurrentItem(2);
        tvHome.setSelected(false);
        tvMessage.setSelected(false);
        tvUser.setSelected(true);
        imgHome.setSelected(false);
        imgMessage.setSelected(false);
        imgUser.setSelected(true);
    }

    @Override
    public void initViewFromXML() {
        hideBackTitleBar();
        hideFrontTitleBar();
        setFrontStatuColor(R.color.colorPrimary);
        setContent(R.layout.activity_main);

        viewPager = (NoScrollViewPager) findViewById(R.id.viewpager_act_main);
        relHome = (RelativeLayout) findViewById(R.id.lin_act_main_bottom_home);
        relMessage = (RelativeLayout) findViewById(R.id.lin_act_main_bottom_message);
        relUser = (RelativeLayout) findViewById(R.id.lin_act_main_bottom_user);
        imgMessage = (ImageView) findViewById(R.id.img_act_main_bottom_message);
        imgHome = (ImageView) findViewById(R.id.img_act_main_bottom_home);
        imgUser = (ImageView) findViewById(R.id.img_act_main_bottom_user);
        imgMessageBadge = (ImageView) findViewById(R.id.img_act_main_bottom_message_badge);
        tvMessage = (TextView) findViewById(R.id.text_act_main_bottom_message);
        tvHome = (TextView) findViewById(R.id.text_act_main_bottom_home);
        tvUser = (TextView) findViewById(R.id.text_act_main_bottom_user);
    }

    @Override
    public void initData() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zenvimex.fbw.action.relogin");
        // Registered before the token check, so onDestroy's unregister also holds when setup ends
        // early.
        registerReceiver(mReceiver, filter);
        provider = new ApiProvider(this, this);
        // A time of 0, set by LoginActivity before any login succeeds, makes the difference huge
        // and forces the login screen.
        long tokentime = PreferenceHelper.getLong(Global.Perference_TOKENTIME, 0);
        // token expires after 20 days
        if (System.currentTimeMillis() - tokentime >= Global.TOKENREFRESHTIME) {
            PreferenceHelper.putBoolean(Global.Perference_ISLOGIN, false);
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            // finish() only schedules the close: without a session neither the update check nor
            // the tabs, whose pages would start loading, are set up.
            return;
        }
        // The reply is handled under "checkUpdate" in handleActionSuccess.
        provider.checkUpdate();
        fragments.add(new HomeFragment());
        fragments.add(new MessageFragment());
        fragments.add(new UserFragment());
        // Stays null after the early return, so the pager setup in loadDataAndFillView relies on
        // the session check having passed.
        fragmentViewPagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments);

    }

    @Override
    public void loadDataAndFillView() {
        viewPager.setAdapter(fragmentViewPagerAdapter);
        // Swiping is turned off, which leaves the bottom buttons to change pages.
        viewPager.setPagingEnabled(false);
        // With three pages, a limit of 2 keeps both other pages alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(2);
        // Sets the start page and its highlight together.
        turnHome();
    }

    @Override
    public void initListener() {
        relHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turnHome();
            }
        });
        relMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turnMessage();
            }
        });
        relUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                turnUser();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back shows a confirm dialog; confirming finishes this activity and also broadcasts the
        // framework's finish action for any receivers of it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyDialog.Builder builder = new MyDialog.Builder(this);
            builder.setTitle("退出");
            builder.setMessage("是否退出？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    finish();
                    sendBroadcast(new Intent(Constants.GeneralBRAction_FinishActivity));
                    dialogInterface.dismiss();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            MyDialog dialog = builder.create();
            // Touching outside does not close the dialog; only the two buttons do.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Handled here, so the default back does not close the activity behind the dialog.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        if (actionName.equals("refreshToken")) {
            // A failed refresh clears the login flag before handing over to LoginActivity, which
            // clears the rest of the stored session.
            PreferenceHelper.putBoolean(Global.Perference_ISLOGIN, false);
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if (actionName.equals("refreshToken")) {
            String token = (String) object;
            PreferenceHelper.putString(Global.Perference_TOKEN, token);
            // A new save time restarts the age check that initData does.
            PreferenceHelper.putLong(Global.Perference_TOKENTIME, System.currentTimeMillis());
        } else if (actionName.equals("checkUpdate")) {
            UpdateModel updateModel = (UpdateModel) object;
            // An update is offered only when the server's version code is higher. For example,
            // server 12 against installed 11 opens the dialog; 11 against 11 does nothing, and a
            // null model is skipped.
            if (updateModel != null && updateModel.getVersioncode() > PackageHelper.getVersion(this)) {
                showUpdateDialog(updateModel);
            }
        }
    }

    /**
     * 展示更新对话框
     */
    private void showUpdateDialog(final UpdateModel updateModel) {
        MyDialog.Builder builder = new MyDialog.Builder(this);
        String froceupdate = "";
        // A value of 1 adds the forced notice; any other value adds nothing.
        if (updateModel.getIsfroce() == 1) {
            froceupdate = "当前版本无法继续使用，请下载新版本";
        }
        builder.setTitle("更新");
        builder.setMessage("有新版本" + updateModel.getVersionname() + "\n" + updateModel.getUpdatemsg() + "\n" + froceupdate);
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(updateModel.getDownloadurl());
                intent.setData(content_url);
                startActivity(intent);
                // Under a forced update the dialog stays open after the browser is opened, so
                // returning to the app shows it again.
                if (updateModel.getIsfroce() != 1) {
                    dialogInterface.dismiss();
                }

            }
        });
        // The decline button exists only for 0. A value such as 2 gives no decline button and no
        // forced notice, but "update" still closes the dialog.
        if (updateModel.getIsfroce() == 0)
            builder.setNegativeButton("我就不", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });

        MyDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Also blocks the back key, so a forced update leaves no way to close it.
        dialog.setCancelable(false);
        dialog.show();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Starts this same activity class again; when that intent is delivered to this
            // instance, onNewIntent sends the user to LoginActivity.
            if ("com.zenvimex.fbw.action.relogin".equals(intent.getAction())) {
                Intent loginIntent = new Intent(MainActivity.this, MainActivity.class);
                MainActivity.this.startActivity(loginIntent);
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        unregisterReceiver(mReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reacts to any new intent without checking its action, opening the login screen and
        // closing this one.
        Intent loginIntent = new Intent(this, LoginActivity.class);
        startActivity(loginIntent);
        finish();
    }
}
