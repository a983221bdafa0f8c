package com.welreria.telematics.asapp.view;

import android.os.Bundle;

import com.welreria.telematics.asapp.entity.json.MessagePushEntity;

/**
 * The callbacks that dialogs, requests and the push receiver hand back to their hosts, one
 * interface for each.
 */
public final class DialogListeners {

	private DialogListeners() {
	}

	/**
	 * Result of a JsonRequestTask: result holds "info" (the parsed reply) or "error" (the error
	 * text); tag is the object given to setTag.
	 */
	public interface ResultListener {
		public void onRequestResult(Bundle result, Object tag);
	}

	/**
	 * Marker of the activity that hosts the violation query page.
	 */
	public interface ConfirmListener {
	}

	/**
	 * The date picked in a DateSelectDialog as yyyy-MM-dd, with the code the dialog was given.
	 */
	public interface DateSelectListener {
		public void onDateSelected(String date, int code);
	}

	/**
	 * The item picked in a selection dialog, with the code the dialog was given.
	 */
	public interface SelectionListener {
		public <T> void onSelected(T value, int code);
	}

	/**
	 * A push message that PushMessageReceiver has received.
	 */
	public interface MessageListener {
		public void onMessageReceived(MessagePushEntity message);
	}
}
