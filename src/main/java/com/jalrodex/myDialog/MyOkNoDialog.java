/*
 * A dialog whose layout the caller chooses with setDialog, which also finds the title, content and
 * OK button views. SetString and SetTitle write to those views, so setDialog must run first.
 * showDialog and Closedialog only call show and dismiss.
 */
package com.jalrodex.myDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.xiaomadelivery.R;

public class MyOkNoDialog extends Dialog implements View.OnClickListener{

	private Window window = null;
	
	public TextView textTitle = null;
	public TextView textContent = null;
	/**
	 * The dialog sets no click listener on this button itself, so any action on it has to be
	 * attached by the caller.
	 */
	public Button btn_Ok = null;
	
	public MyOkNoDialog(Context context) {
		super(context);
	}

	public MyOkNoDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * The layout must contain text_title, text_content and btn_sure; if an id is missing, that
	 * field stays null.
	 */
	public void setDialog(int layoutResID) {
		setContentView(layoutResID);
		textTitle = (TextView)findViewById(R.id.text_title);
		textContent = (TextView)findViewById(R.id.text_content);
		btn_Ok = (Button)findViewById(R.id.btn_sure);
	}
	
	/** 
     * 设置内容
     */  
	public void SetString(String text){
		textContent.setText(text);
	}
	
	/** 
     * 设置标题
     */  
	public void SetTitle(String tTitle){
		textTitle.setText(tTitle);
	}
	
	/** 
     * 显  示
     */ 
	public void showDialog() {
		show();
	}

	/** 
     * 退  出
     */ 
	public void Closedialog() {
		dismiss();
	}
	
	
	@Override
	public void onClick(View v) {
	}
	
}
