/*
 * Receives the saved file path, or a div id when TimePointSaveThread calls it.
 */
package com.obdera.frame.player.paper;

public interface PaperSavedListener {
	void onPaperSaved(String cachePath);
}
