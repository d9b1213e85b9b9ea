package com.raldator.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.raldator.getname.ui.GetNameActivity;
import com.raldator.getname.ui.R;
import com.raldator.menstruation_calculator.CalculatorMainActivity;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

import app.bazi.NameLoader;
import app.bazi.SuccessCallback;

/**
 * The host's launcher: opens the name tool and the period calculator.
 */
public class LauncherActivity extends Activity {

    /**
     * The permission step the name tool asks its host for: loading goes on once every permission
     * handed in is granted, otherwise they are requested and the user confirms again.
     */
    public static final NameLoader storageLoader = new NameLoader() {
        @Override
        public void loadNames(BFYBaseActivity activity, String key, String description, String[] permissions, SuccessCallback onSuccess) {
            // With an empty array nothing is checked and onSuccess runs at once.
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    // The whole array is requested, with request code 1, as soon as one permission
                    // is missing. onSuccess is not called on this path, and nothing here handles
                    // the result. checkSelfPermission and requestPermissions on Activity exist
                    // from API 23.
                    activity.requestPermissions(permissions, 1);
                    return;
                }
            }
            onSuccess.onSuccess();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // 没有安全密钥可用，所以传入空串
        findViewById(R.id.tv_launch_name).setOnClickListener(v -> GetNameActivity.startActivity(this, "", storageLoader));
        findViewById(R.id.tv_launch_period).setOnClickListener(v -> startActivity(new Intent(this, CalculatorMainActivity.class)));
    }
}
