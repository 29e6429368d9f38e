/*
 * Activity lifecycle callbacks that an object can receive once it is registered with an
 * ILifeCycleManager.
 */
package com.mireto.browser.utils.handler.callback;

import android.content.Intent;
import android.os.Bundle;

public interface ILifeCycle {

    public void onCreate(Bundle savedInstanceState);

    public void onNewIntent(Intent intent);

    public void onActivityResult(int requestCode, int resultCode, Intent data);

}
