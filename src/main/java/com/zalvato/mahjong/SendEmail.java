package com.zalvato.mahjong;

import android.app.Activity;
import android.os.Bundle;

/** Mails a report of the game as it stands, through the system's email chooser, then closes. */
public class SendEmail extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IssueReport.capture();
		IssueReport.send(this);
		finish();
	}
}
