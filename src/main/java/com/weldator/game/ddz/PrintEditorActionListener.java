/*
 * Only the done action or an enter key press reaches PrintActivity.confirmInput, and its result
 * decides whether the event counts as handled.
 */
package com.weldator.game.ddz;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** Confirms the input screen from the keyboard: its done key or enter. */
class PrintEditorActionListener implements TextView.OnEditorActionListener {
	private final PrintActivity act;

	PrintEditorActionListener(PrintActivity act) {
		this.act = act;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Enter is taken only on key down, so one press confirms once; event may be null for an
		// IME action, hence the null check.
		if (actionId == EditorInfo.IME_ACTION_DONE
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
			return act.confirmInput(v);
		}
		// Returning false leaves every other action to the default handling.
		return false;
	}
}
