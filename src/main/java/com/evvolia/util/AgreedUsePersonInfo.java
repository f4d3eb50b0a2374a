/*
 * Shows an AlertDialog asking for consent to collect device information and phone number. It
 * cannot be cancelled and has only an agree button, which runs the given listener.
 */
package com.evvolia.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Consent to the use of personal information (Korean build only).
 */
public class AgreedUsePersonInfo {

	static final String TITLE = "개인정보 이용 동의";
	static final String MESSAGE = "게임 서비스(랭킹, 선물, 공지) 제공을 위해\n기기 정보와 전화번호를 수집하여 이용합니다.";
	static final String AGREE = "동의";

	public static void openAgreedDialog(Activity activity, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(activity).setTitle(TITLE).setMessage(MESSAGE)
				.setPositiveButton(AGREE, listener).setCancelable(false).show();
	}
}
