/*
 * Shows the installed app version and links to update checking, feedback, sharing with colleagues
 * and the user agreement page. Checking for updates calls ApiProvider.checkUpdate. The result
 * arrives in handleActionSuccess, which compares the server's version code with the installed one
 * and either opens an update dialog or reports that the app is current. The dialog opens the
 * download URL through the system, and when the update is marked forced it offers no way to
 * decline.
 */
package com.zenvimex.fbwbusiness.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.Global;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.model.UpdateModel;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.helps.PackageHelper;
import com.liu.mframe.helps.PreferenceHelper;
import com.liu.mframe.view.MyDialog;

public class MoreInfoActivity extends BaseActivity {
    private ImageView imgBack;
    private RelativeLayout relCheckUpdate,relFeedBack,relShare,relUserAgreeMent;
    private ApiProvider apiProvider;
    private TextView tvVersion;
    private String shopid;
    @Override
    public void initViewFromXML() {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_moreinfo);
        setContent(R.layout.activity_moreinfo);
        imgBack = (ImageView) findViewById(R.id.image_back);
        tvVersion = (TextView) findViewById(R.id.text_act_moreinfo_version);
        relCheckUpdate = (RelativeLayout) findViewById(R.id.rel_act_moreinfo_update);
        relFeedBack = (RelativeLayout) findViewById(R.id.rel_act_moreinfo_feedback);
        relShare = (RelativeLayout) findViewById(R.id.rel_act_moreinfo_share);
        relUserAgreeMent = (RelativeLayout) findViewById(R.id.rel_act_moreinfo_useragreement); //user agreement
    }

    @Override
    public void loadDataAndFillView() {
        // The label is the fixed app name followed by the installed version name.
        tvVersion.setText("示例应用商家版  v" + PackageHelper.getVersionName(this));
    }

    @Override
    public void initData() {
        apiProvider = new ApiProvider(this, this);
        // The selected shop id comes from preferences and is empty when none has been stored.
        shopid = PreferenceHelper.getString(Global.Perference_SELECTSHOPID, "");
    }

    @Override
    public void initListener() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        relCheckUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No progress dialog is shown, and the result is handled only in
                // handleActionSuccess.
                apiProvider.checkUpdate();
            }
        });

        relUserAgreeMent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MoreInfoActivity.this, GeneralWebActivity.class);
                // The agreement page opens in the in-app web screen, at ApiProvider.H5HOST plus a
                // fixed path.
                intent.putExtra("url", ApiProvider.H5HOST + "/shop/mycenter/agreement");
                startActivity(intent);
            }
        });

        relShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreInfoActivity.this, ShareColleagueActivity.class);
                startActivity(intent);
            }
        });

        relFeedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoreInfoActivity.this, FeedbackActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if (actionName.equals("checkUpdate")) {
            final UpdateModel updateModel = (UpdateModel) object;
            // A null model shows nothing at all.
            if (updateModel != null) {
                // Only a strictly greater version code counts as new. For example, server 12
                // against installed 12 gives the up-to-date toast.
                if (updateModel.getVersioncode() > PackageHelper.getVersion(this)) {
                    showUpdateDialog(updateModel);
                } else {
                    showToast("已经是最新版本");
                }
            }
        }
    }

    /**
     * isfroce decides the dialog's shape. A value of 1 appends a notice that this version can no
     * longer be used, 0 adds a decline button, and any other value does neither.
     */
    private void showUpdateDialog(final UpdateModel updateModel) {
        MyDialog.Builder builder = new MyDialog.Builder(this);
        String froceupdate = "";
        if (updateModel.getIsfroce() == 1) {
            froceupdate = "当前版本无法继续使用，请下载新版本";
        }
        builder.setTitle("更新");
        builder.setMessage("有新版本" + updateModel.getVersionname() + "\n" + updateModel.getUpdatemsg() + "\n" + froceupdate);
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The download URL goes to the system through ACTION_VIEW, so whichever app
                // handles that URL opens it.
                Uri content_url = Uri.parse(updateModel.getDownloadurl());
                intent.setData(content_url);
                startActivity(intent);
                dialog.dismiss();
            }
        });

        if (updateModel.getIsfroce() == 0) {
            builder.setNegativeButton("我就不", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        MyDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // With touch-outside and back-key cancelling both off, the buttons are the only way out. A
        // forced update therefore leaves only the update button, which dismisses the dialog after
        // launching the link.
        dialog.setCancelable(false);
        dialog.show();
    }
}
