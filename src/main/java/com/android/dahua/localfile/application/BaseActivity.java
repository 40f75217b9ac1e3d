package com.android.dahua.localfile.application;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.widget.Toast;

/**
 * Base of the local file screens: the screen's metrics and a short toast.
 */
public class BaseActivity extends FragmentActivity {

    protected DisplayMetrics mDisplayMetrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, so subclasses must call super.onCreate before reading it; it is null
        // until then.
        mDisplayMetrics = getResources().getDisplayMetrics();
    }

    protected void toast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
