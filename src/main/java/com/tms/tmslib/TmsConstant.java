package com.tms.tmslib;

/**
 * Codes that the library sends to the host's Handler.
 */
public class TmsConstant {
    /**
     * The test compares Message.what with this value, so changing 100200 changes what hosts
     * receive.
     */
    public enum MSG_CODE {
        // The home button was clicked: the host should close.
        M_REQUEST_COLSE(100200);

        private final int value;

        MSG_CODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
