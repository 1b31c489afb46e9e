/*
 * Shows a full-screen splash image, then opens MainActivity and finishes itself when the base
 * class calls onTimeOut; the two setter calls configure that base launcher once the view is built.
 */
package com.bratalin.xinyulou;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.bradavex.tools.BaseLauncherActivity;

public class LauncherActivity extends BaseLauncherActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView iv = new ImageView(this);
		setContentView(iv);
		// These layout params exist only after setContentView attaches the view, so they are set
		// afterwards to make the image fill the window.
		iv.getLayoutParams().width = LayoutParams.MATCH_PARENT;
		iv.getLayoutParams().height = LayoutParams.MATCH_PARENT;
		iv.setBackgroundResource(R.drawable.onelauncher);
		iv.setScaleType(ScaleType.FIT_XY);
		setCanExit(false);
		setStayTime(4000);
	}
	
	@Override
	protected void onTimeOut() {
		super.onTimeOut();
		startActivity(new Intent(this, MainActivity.class));
		// Finishing removes the splash from the back stack, so going back from MainActivity does
		// not return here.
		this.finish();
	}
	
}
