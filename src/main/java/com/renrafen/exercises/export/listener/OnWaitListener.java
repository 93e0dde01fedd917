/*
 * Callback with a single method, waitBack, that receives a placement id string.
 */
package com.renrafen.exercises.export.listener;

public interface OnWaitListener {
	void waitBack(String placementId);

}
