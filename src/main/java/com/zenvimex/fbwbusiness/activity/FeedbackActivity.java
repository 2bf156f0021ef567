/*
 * Collects free-text feedback and sends it with the shop id stored in preferences. Submit refuses
 * empty text; otherwise it starts the feedBack request and shows a progress dialog, which
 * handleActionFinish dismisses when that action ends. On success a thank-you toast appears and the
 * screen closes. A text watcher keeps a character count against a 500 limit.
 */
package com.zenvimex.fbwbusiness.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.Global;
import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.liu.mframe.base.BaseActivity;
import com.liu.mframe.helps.PreferenceHelper;

/**
 * Description:反馈界面
 */
public class FeedbackActivity extends BaseActivity {

    private EditText edContent;
    /**
     * tvcnt shows the current length as a count out of 500.
     */
    private TextView tvcnt, tvSubmit;
    private ImageView imgback;
    private ApiProvider apiProvider;

    @Override
    public void initViewFromXML() {
        setFrontStatuColor(R.color.colorAlphblack);
        setTitelBar(R.layout.titlebar_feedback);
        setContent(R.layout.activity_feedback);
        imgback = (ImageView) findViewById(R.id.image_back);
        edContent = (EditText) findViewById(R.id.edit_act_feedback_content);
        tvcnt = (TextView) findViewById(R.id.text_act_feedback_count);
        tvSubmit= (TextView) findViewById(R.id.text_act_feedback_submit);
    }

    @Override
    public void initData() {
        apiProvider=new ApiProvider(this,this);
    }

    @Override
    public void loadDataAndFillView() {

    }

    @Override
    public void initListener() {
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content=edContent.getText().toString();
                // isEmpty is true only for null or zero length, so text made of spaces is still
                // sent.
                if(TextUtils.isEmpty(content)) {
                    showToast("请填写您的意见");
                    return;
                }
                // If no shop is stored in preferences, the request goes out with an empty shop id.
                apiProvider.feedBack(content, PreferenceHelper.getString(Global.Perference_SELECTSHOPID,""));
                showProgressDialog("");
            }
        });
        edContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len=edContent.getText().toString().length();
                // Up to 500 characters the counter shows, for example, 120/500; past 500 the field
                // is disabled and the counter keeps its last value.
                if(len<=500){
                    tvcnt.setText(len + "/500");
                    edContent.setEnabled(true);
                }else {
                    edContent.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void handleActionFinish(String actionName, Object object) {
        super.handleActionFinish(actionName, object);
        if(actionName.equals("feedBack")){
            dismissProgressDialog();
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if(actionName.equals("feedBack")){
            showToast("谢谢您的反馈!");
            finish();
        }
    }
}
