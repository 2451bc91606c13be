/*
 * Shows one text field and hands back what the player typed. The launching intent's "context"
 * extra has the form "type&&value": type selects the validation, and value, unless it is
 * "undefined", is prefilled. The editor action listener is built with this activity. confirmInput
 * checks the text and, on success, returns "type&&text" with RESULT_OK and finishes.
 */
package com.weldator.game.ddz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.weldator.appstyle.vivo.R;
import com.weldator.game.common.util.ExcelCreateUserAction;
import com.weldator.game.common.util.RegexUtils;
import com.weldator.game.common.util.Util;

import java.text.ParseException;

public class PrintActivity extends Activity{
	
	private String type = null;
	private String context = null;
	private String value = null;
	private String[] parts;
	private EditText editText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.print_activity_layout);

		context = getIntent().getStringExtra("context");
		Util.logi("cocos2d-x debug: PrintActivity", "ls string context = " + context);
		if (context != null) {
			// "name&&Tom" gives type "name" and value "Tom"; a context with no "&&" or with more
			// than one leaves value null, so nothing is prefilled.
			parts = context.split("&&");
			type = parts[0];
		}
		if (parts != null && parts.length == 2) {
			value = parts[1];
		}
		
		editText = findViewById(R.id.text_context);
		// Only "sfz" switches the field to plain text input; other types keep the layout's input
		// type.
		if ("sfz".equals(type)) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		if (value != null) {
			if ("undefined".equals(value)) {
				editText.setText("");
			} else {
				editText.setText(value);					
			}
		}

		editText.setOnEditorActionListener(editorListener);
		editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // The keyboard is shown as soon as the window opens.
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	
	private Toast toast = null;
    /**
     * One Toast is reused, so a new message replaces the current one instead of queuing behind it.
     */
    private void showToast(String text) {
        if (toast != null) {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            toast.show();
        }
    }
    
	TextView.OnEditorActionListener editorListener = new PrintEditorActionListener(this);
	
	/**
	 * Returns true when input is rejected, so the activity stays open; returns false otherwise,
	 * including when the input method is not active and nothing is done.
	 */
	public final boolean confirmInput(View view) {

		if (((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).isActive()) {
			if (!RegexUtils.isName(editText.getText().toString()) && "name".equals(type)) {
				Util.logi("cocos2d-x debug: PrintActivity", "名字不对");
				showToast("输入名字有误");
				return true;
			}

			if ("sfz".equals(type)) {
				String str;
				try {
					// The input passes only when IDCardValidate returns it unchanged; otherwise
					// the returned text is shown as the message. A ParseException is printed and
					// the input is then accepted.
					str = ExcelCreateUserAction.IDCardValidate(editText.getText().toString());
					Util.logi("cocos2d-x debug: PrintActivity", str);
					if(editText.getText().toString() != null && !editText.getText().toString().equals(str)) {
						showToast(str);
						return true;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			Intent i = new Intent();
			// A null type is written as "null" by string concatenation.
			i.putExtra("result", type + "&&" +  editText.getText().toString());
			setResult(Activity.RESULT_OK, i);
			finish();
		}
		return false;
	}
}
