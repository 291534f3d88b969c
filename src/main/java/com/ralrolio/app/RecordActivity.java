package com.ralrolio.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows the record button; its click case currently does nothing.
 */
public class RecordActivity extends Activity implements View.OnClickListener {
	ImageView imgvwRecord;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		setGuiComponent();
		setClickListener();
	}
	
	/*---------------------------------------------------------------------------------
	 * 
	 * Name    : setClickListener()
	 * 
	 * Task    : It sets the click listener to different widgets on screen.
	 */
	private void setClickListener() {
		// Must run after setGuiComponent, which assigns imgvwRecord.
		imgvwRecord.setOnClickListener(this);
	}
	
	/*---------------------------------------------------------------------------------
	 * 
	 * Name    : setGuiComponent()
	 * 
	 * Task    : It finds the widgets on screen.
	 */
	private void setGuiComponent() {
		imgvwRecord = (ImageView)findViewById(R.id.imgvwRecord);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.imgvwRecord:
				break;
			default:
				break;
		}
	}
	
	
}
