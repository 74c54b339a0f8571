/*
 * Empty interface with no methods to implement.
 */
package com.obdera.frame.player.paper;

public interface PaperObserver {
}
