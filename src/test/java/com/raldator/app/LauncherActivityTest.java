/*
 * Robolectric tests of LauncherActivity's two entries and its static storage loader. Clicking the
 * name entry starts GetNameActivity with an empty "security" extra and puts the launcher's loader
 * into the tool's static permission requester. Clicking the period entry starts
 * CalculatorMainActivity. The loader test calls loadNames with no permission, with one, and with
 * both granted, and expects the success callback only in the last case.
 */
package com.raldator.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.raldator.getname.ui.GetNameActivity;
import com.raldator.getname.ui.R;
import com.raldator.getname.ui.StartGetNameActivity;
import com.raldator.menstruation_calculator.CalculatorMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /**
     * These are the two permissions the loader is asked for; the second test grants the first
     * alone, then both.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void entriesOpenTheNameToolAndThePeriodCalculator() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.tv_launch_name).performClick();
        Intent name = shadowOf(launcher).getNextStartedActivity();
        assertEquals(GetNameActivity.class.getName(), name.getComponent().getClassName());
        assertEquals("", name.getStringExtra("security"));
        // == checks identity: the tool holds the very loader object the launcher owns.
        assertTrue(GetNameActivity.permissionRequester == LauncherActivity.storageLoader);

        launcher.findViewById(R.id.tv_launch_period).performClick();
        Intent period = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CalculatorMainActivity.class.getName(), period.getComponent().getClassName());
    }

    @Test
    public void loaderGoesOnOnlyWithBothStoragePermissions() {
        StartGetNameActivity activity = Robolectric.buildActivity(StartGetNameActivity.class).setup().get();
        // A one-element array lets the lambda set the flag, since a captured local must be
        // effectively final.
        boolean[] called = {false};
        LauncherActivity.storageLoader.loadNames(activity, "", "", STORAGE, () -> called[0] = true);
        assertFalse(called[0]);
        // With nothing granted, the loader requests permission instead of calling back.
        assertNotNull(shadowOf(activity).getLastRequestedPermission());

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(STORAGE[0]);
        LauncherActivity.storageLoader.loadNames(activity, "", "", STORAGE, () -> called[0] = true);
        assertFalse(called[0]);

        // Granting both, the first again, leaves the loader with every permission it checks.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        LauncherActivity.storageLoader.loadNames(activity, "", "", STORAGE, () -> called[0] = true);
        assertTrue(called[0]);
    }
}
