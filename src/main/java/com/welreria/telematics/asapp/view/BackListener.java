package com.welreria.telematics.asapp.view;

/**
 * The back key of a page: leave at once, or leave after the user confirmed it in a dialog.
 */
public interface BackListener {

	void finishBack();

	void onDialogConfirm();
}
