package com.raldator.photoframe.ui;

import android.app.Activity;

/**
 * The photo frame screen that ActivityHolder holds. Nothing starts it yet.
 */
public class PhotoFrameChooseActivity extends Activity {
}
