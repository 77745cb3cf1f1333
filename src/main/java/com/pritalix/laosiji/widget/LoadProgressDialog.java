package com.pritalix.laosiji.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pritalix.laosiji.R;

public class LoadProgressDialog extends Dialog {

	public LoadProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Each call makes a new dialog; the instance methods below act on the dialog they are called on.
	 */
	public static LoadProgressDialog createDialog(Context context) {
		LoadProgressDialog customProgressDialog = new LoadProgressDialog(context,
				R.style.load_progressdialog);
		View v = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.load_progress_dialog, null, true);
		customProgressDialog.setContentView(v);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return customProgressDialog;
	}

	/**
	 * 设置提示内容
	 * 
	 * @param strMessage 提示内容
	 */
	public void setMessage(String strMessage) {
		// Looks up the title view in this dialog; if the layout has no such view, the
		// message is ignored.
		TextView tvMsg = (TextView) findViewById(R.id.title);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
	}
}
