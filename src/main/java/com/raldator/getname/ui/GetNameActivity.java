/*
 * Launches the name tool. The static starter stores the host's NameLoader in a static field before
 * starting the activity. initBaseView then hands that loader and the "security" extra to the
 * GetNameView in the layout. The field outlives the activity, so it stays set for later launches
 * within the same process.
 */
package com.raldator.getname.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

import app.bazi.NameLoader;
import app.bazi.ViewUtils;

public class GetNameActivity extends BFYBaseActivity {
    public GetNameView getNameView;
    public static NameLoader permissionRequester;

    public static void startActivity(Context context, String security, NameLoader permissionRequester) {
        // This is set before startActivity so the field is ready when initBaseView checks it.
        GetNameActivity.permissionRequester = permissionRequester;
        Intent intent = new Intent(context, GetNameActivity.class);
        intent.putExtra("security", security);
        context.startActivity(intent);
    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_gx_name;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        // Restored after the process ended, the host's loader is gone: the tool closes.
        if (permissionRequester == null) {
            finish();
            return;
        }
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getNameView = findViewById(R.id.educationOfficialDocView);
        // This must run before any button in the view is used, since its back and start clicks
        // read the activity stored here.
        getNameView.setupWithActivity(GetNameActivity.this, getIntent().getStringExtra("security") , permissionRequester);
        setBarForWhite();
        ViewUtils.isFastClick();
    }

    @Override
    public void onPrepareCreate() {

    }

    @Override
    public void initAnylayerShow() {

    }
}
