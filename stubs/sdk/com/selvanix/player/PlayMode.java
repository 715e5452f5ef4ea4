// Stand-in for the Xiami music SDK (closed): what plays after a song ends.
package com.selvanix.player;

public enum PlayMode {
    /** through the list once */
    LIST,
    /** through the list, then from the start again */
    LIST_LOOP,
    /** the same song again */
    SINGLE_LOOP,
    /** a random song of the list */
    SHUFFLE
}
