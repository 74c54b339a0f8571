/*
 * Receives the parsed time list, as an untyped object, once it is ready.
 */
package com.obdera.frame.player.paper;

public interface TimeListListener {
	void onTimeListReady(Object timeList);
}
