/*
 * Displays the string carried in the starting intent's "memo_w" extra in the text view of the
 * about layout.
 */
package com.zenmeria;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		TextView text_View = (TextView) findViewById(R.id.textView1);
		text_View.setText(getIntent().getStringExtra("memo_w"));
	}

}
