/*
 * Holds four distinct int constants, 101 through 104, used as shared stage codes.
 */
package com.lannorel.sweetbox;

public class ViewStage {

    static final int MYVIEW_START = 101;
    static final int MYVIEW_PRESS = 102;
    static final int MYVIEW_CLICK = 103;
    static final int MYVIEW_STOP = 104;

}
