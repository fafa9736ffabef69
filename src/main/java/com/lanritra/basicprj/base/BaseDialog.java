/*
 * Base for the SDK's dialogs. It refuses an application context and sets up a titleless,
 * transparent, non-cancelable window. On each show it dims what lies behind the dialog and lets
 * the dialog take input focus and the soft keyboard.
 */
package com.lanritra.basicprj.base;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

/**
 * SDK对话框的基类，里面包含了一些通用的设置
 * <br/> @and 不能传一个ApplicationContext哦
 *
 */
public abstract class BaseDialog extends AlertDialog{
	
	protected Context context ;

	public BaseDialog(Context context) {
		super(context);

		// A plain Application, or any context equal to its own application context, is refused,
		// because a dialog window needs an activity's window.
		if (context.getClass().equals(Application.class) || context.equals(context.getApplicationContext())){
			throw new IllegalArgumentException("BaseDialog of Context can't be ApplicationContext!!!");
		}
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示标题栏
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
	
	@Override
	public void show() {
		super.show();
		
		// These changes are made after super.show(), once the window exists, so they are the
		// values left in effect. Clearing the two focus flags lets text fields in the dialog take
		// focus and the keyboard.
		WindowManager.LayoutParams ll = getWindow().getAttributes();
		ll.alpha = 1.0f;
		ll.dimAmount = 0.5f;

		
		getWindow().setAttributes(ll);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
}
