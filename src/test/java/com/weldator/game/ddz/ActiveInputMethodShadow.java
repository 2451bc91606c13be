/*
 * Robolectric shadow for InputMethodManager whose isActive always answers true, so code under test
 * takes its input-method-in-use paths.
 */
package com.weldator.game.ddz;

import android.view.inputmethod.InputMethodManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/** The host as a device with an input method in use, which Robolectric's shadow never reports. */
@Implements(InputMethodManager.class)
public class ActiveInputMethodShadow extends ShadowInputMethodManager {

	@Implementation
	@Override
	protected boolean isActive() {
		// One constant answer, whatever view or state the caller asks about.
		return true;
	}
}
