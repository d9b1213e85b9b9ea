/*
 * A launcher panel for the name tool that inflates its layout through the base class and adds
 * press scaling to its start and back buttons. It opens StartGetNameActivity when start is
 * pressed. setupWithActivity must be called before either button is clicked. It stores the
 * activity that both handlers use, passes the NameLoader on to StartGetNameActivity, and decides
 * whether tvSecurity stays visible.
 */
package com.raldator.getname.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.raldator.getname.base.GetNameBaseConstraintLayout;
import com.raldator.security.SecurityVerify;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

import app.bazi.NameLoader;
import app.bazi.ViewUtils;

public class GetNameView extends GetNameBaseConstraintLayout {

    public TextView startButton;
    public ImageView backButton;

    public BFYBaseActivity activity;

    public GetNameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // This stays visible until setupWithActivity checks the security value.
        findViewById(R.id.tvSecurity).setVisibility(VISIBLE);

        // The cast requires the view to be inflated with an Activity context.
        ViewUtils.applyStatusBarHeight((Activity) context, findViewById(R.id.iv_screen));
        backButton = findViewById(R.id.iv_back);
        startButton = findViewById(R.id.tv_start);
        addScaleTouch(startButton);
        addScaleTouch(backButton);
        // The back button is shown only when the hosting context is GetNameActivity. Otherwise it
        // keeps its layout visibility and gets no click handler.
        if (context instanceof GetNameActivity) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GetNameView.this.activity.finish();
                }
            });
        }
        startButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This uses the base class's shared 500 ms window, so a second tap within it is
                // ignored.
                if (isFastClick()) {
                    return;
                }
                openStartActivity();
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.view_gx_name;
    }

    public void setupWithActivity(BFYBaseActivity activity, String security, NameLoader permissionRequester) {
        this.activity = activity;
        StartGetNameActivity.permissionRequester = permissionRequester;
        // tvSecurity is hidden when the package name and security string pass SecurityVerify, and
        // shown otherwise.
        findViewById(R.id.tvSecurity).setVisibility(SecurityVerify.securityPackageName(this.activity.getPackageName(), security) ? GONE : VISIBLE);
    }


    public final void openStartActivity() {
        Intent intent = new Intent(getContext(), StartGetNameActivity.class);
        // The screen is started from the stored activity, not the view's context.
        activity.startActivity(intent);
    }

}
