// Stand-in for the carrier payment screen. No carrier billing is here, so it answers unpaid: it finishes at
// once with result 512 (failed) and the pay type ("TYPE") in the low byte.
package com.evvolia.pay;

import android.app.Activity;
import android.os.Bundle;

public class PayActivity extends Activity {

	static final int PAY_FAIL = 512;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(PAY_FAIL | (getIntent().getIntExtra("TYPE", 0) & 0xff));
		finish();
	}
}
