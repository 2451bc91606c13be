/*
 * Base activity that keeps itself as activityContext after superclass setup in onCreate, giving
 * subclasses a Context field.
 */
package com.weldator.game.ddz;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

public abstract class BaseActivity extends Activity {
    protected Context activityContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
    }
}
