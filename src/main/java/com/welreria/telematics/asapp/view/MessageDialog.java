/*
 * A message dialog with either one button or two, fixed at construction. The twoButtons flag picks
 * the layout, the views that bindViews looks up and the click handlers that bindListeners
 * attaches. Views of the other mode are never bound and stay null, so every setter branches on the
 * same flag. Each button click goes to buttonListener when one is set and otherwise dismisses the
 * dialog. Back cancels the dialog, but touches outside it do not.
 */
package com.welreria.telematics.asapp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreria.telematics.asapp.R;

public class MessageDialog extends Dialog {

	/**
	 * Package-private so the button listener classes can read it at click time; set later or left
	 * null, it changes what the next click does.
	 */
	ButtonClickCallback buttonListener;
	
	private View contentView;

	private TextView singleButton, singleMessage, leftButton, rightButton, twoMessage;
	private RelativeLayout topParent;
	private boolean twoButtons = false;

	public MessageDialog(Context context) {
		super(context, R.style.MyDialog);
		initView(context);
	}

	public MessageDialog(Context context, boolean twoButtons) {
		super(context, R.style.MyDialog);
		// Must be set before initView, because layout choice, view binding and listener binding
		// all branch on it.
		this.twoButtons = twoButtons;
		initView(context);
	}

	private void bindViews() {
		topParent = (RelativeLayout) contentView.findViewById(R.id.dialog_rl_top_parent);

		if (!twoButtons) {
			singleButton = (TextView) contentView.findViewById(R.id.dialog_1btn_tv_btn);
			singleMessage = (TextView) contentView.findViewById(R.id.dialog_1btn_tv_message);
		} else {
			leftButton = (TextView) contentView.findViewById(R.id.dialog_2btn_tv_left_btn);
			rightButton = (TextView) contentView.findViewById(R.id.dialog_2btn_tv_right_btn);
			twoMessage = (TextView) contentView.findViewById(R.id.dialog_2btn_tv_message);
		}
	}

	private void initView(Context context) {
		if (!twoButtons) {
			contentView = LayoutInflater.from(context).inflate(R.layout.dialog_with_one_btn, null);
		} else {
			contentView = LayoutInflater.from(context).inflate(R.layout.dialog_with_two_btn, null);
		}
		
		setContentView(contentView);
		
		// bindListeners needs the button views, so it must follow bindViews.
		bindViews();
		bindListeners();
		// 如果设置了false，不能取消
		setCancelable(true);
		// 点击edialog之外的其他地方就被取消掉了
		setCanceledOnTouchOutside(false);
	}

	private void bindListeners() {
		if (!twoButtons){
			singleButton.setOnClickListener(new SingleButtonListener(this));
		} else {
			leftButton.setOnClickListener(new LeftButtonListener(this));
			rightButton.setOnClickListener(new RightButtonListener(this));
		}
	}

	public void setMessageTextSize(int unit, int size) {
		if (!twoButtons){
			singleMessage.setTextSize(unit, size);
		} else {
			twoMessage.setTextSize(unit, size);
		}
	}
	
	public void setCustomView(View view){
		// Index 0 stays and becomes INVISIBLE, not GONE, so it still takes up its space. Any view
		// at index 1 is removed first, so a second call replaces the earlier custom view instead
		// of adding beside it.
		if (topParent.getChildCount() > 1) {
			topParent.removeViewAt(1);
		}

		topParent.addView(view);
		topParent.getChildAt(0).setVisibility(View.INVISIBLE);
	}

	public void setButtonListener(ButtonClickCallback listener) {
		this.buttonListener = listener;
	}

	public void setMessage(CharSequence message) {
		if (!twoButtons){
			singleMessage.setText(message);
		} else {
			twoMessage.setText(message);
		}
	}

	/**
	 * Extra texts are ignored. In two-button mode, a single text sets only the left button, so
	 * ("OK") leaves the right button unchanged.
	 */
	public void setButtonTexts(String... texts) {
		if (texts != null) {
			if (!twoButtons){
				if(texts.length > 0) {
					singleButton.setText(texts[0]);
				}
			} else if (texts.length > 0) {
				leftButton.setText(texts[0]);
				if (texts.length > 1) {
					rightButton.setText(texts[1]);
				}
			}
		}
	}

	
	public static interface ButtonClickCallback {
		public void onButtonClick(View view);
	}
}
