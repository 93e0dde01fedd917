/*
 * Leaves both tracking callbacks empty, so subclasses only implement onProgressChanged.
 */
package com.belbenia.old.white.happy.core.listener;

import android.widget.SeekBar;

public abstract class SimpleSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
