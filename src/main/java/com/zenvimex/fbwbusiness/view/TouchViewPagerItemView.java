/*
 * A pager page that shows one Pic in a TouchImageView with an optional title and description
 * caption. setImageData must come first. It stores the Pic, hides the caption block when both name
 * and description are empty, and starts the image load. recycle clears the image, and reLoad loads
 * it again from the stored Pic.
 */
package com.zenvimex.fbwbusiness.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvimex.fbwbusiness.R;
import com.zenvimex.fbwbusiness.model.Pic;
import com.zenvimex.fbwbusiness.provider.ApiProvider;
import com.liu.mframe.net.ImageViewLoader;

public class TouchViewPagerItemView extends FrameLayout {
    private Context context;
    private TouchImageView imageView;
    private LinearLayout linearLayout;
    private TextView tvDesc, tvTitle;
    private Pic mPic;

    public TouchViewPagerItemView(Context context) {
        super(context);
        this.context = context;
        setViews();
        // Registering a listener, even an empty one, makes the view clickable, so it consumes
        // taps.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    private void setViews() {
        View view = inflate(getContext(), R.layout.touch_viewpageritem, null);
        imageView = (TouchImageView) view.findViewById(R.id.touchViewPager_image);
        linearLayout = (LinearLayout) view.findViewById(R.id.lin_touchviewpager);
        tvDesc = (TextView) view.findViewById(R.id.text_desc);
        tvTitle = (TextView) view.findViewById(R.id.text_title);
        addView(view);
    }

    public void setImageData(Pic pic) {
        mPic = pic;
        // equals is called on both values, so getName and getDescription must return non-null
        // strings.
        if (mPic.getName().equals("") && mPic.getDescription().equals("")){
            linearLayout.setVisibility(View.GONE);
        } else{
            linearLayout.setVisibility(View.VISIBLE);
            tvTitle.setText(mPic.getName());
            tvDesc.setText(mPic.getDescription());
        }
        loadBitmap();
    }

    public void recycle() {
        imageView.setImageResource(0);
    }

    /**
     * Reads mPic, so an earlier setImageData is required. Caption visibility is left as
     * setImageData set it.
     */
    public void reLoad() {
        loadBitmap();
        tvTitle.setText(mPic.getName());
        tvDesc.setText(mPic.getDescription());
    }

    private void loadBitmap() {
        // The Pic url is appended to ApiProvider.IMGHOST, with list_item_default passed as the
        // default image resource.
        ImageViewLoader.loadImage(context, imageView, ApiProvider.IMGHOST + mPic.getUrl(), R.mipmap.list_item_default);
    }

}
