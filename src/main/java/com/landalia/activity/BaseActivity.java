/*
 * Base for screens that each have to report a module id.
 */
package com.landalia.activity;

import android.app.Activity;

public abstract class BaseActivity extends Activity {
    public abstract int getModuleId();
}
