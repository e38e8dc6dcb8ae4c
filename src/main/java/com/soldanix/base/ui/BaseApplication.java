package com.soldanix.base.ui;

import android.app.Application;

/**
 * The application class every app of this code base starts from.
 */
public class BaseApplication extends Application {
}
