/*
 * Static arrays of type codes, plus two helpers that split the message codes into sent and
 * received.
 */
package com.bradator.global.adapter.calllog.types;

/**
 * The call-log type codes of LG phones (the TYPE and lg_type columns), grouped for IN (...) clauses.
 * Codes 811 to 825 are messages kept in the call log.
 */
public class CallTypeTable {
    public static final int[] incomingTypes = {1, 5, 16};
    public static final int[] outgoingTypes = {2, 4, 6, 6502};
    public static final int[] missedTypes = {3, 7, 4004, 6503};
    public static final int[] rejectedTypes = {8, 10, 6504};
    public static final int[] messageTypes = {811, 812, 813, 814, 815, 816, 817, 818, 819, 820, 821, 822, 823, 824, 825};

    /**
     * Sent messages are codes 813 and 819; each call builds a new array.
     */
    public static int[] getSentMessageTypes() {
        return new int[]{813, 819};
    }

    public static int[] getReceivedMessageTypes() {
        // Received is every message code except 813 and 819: 15 codes minus those two leaves 13,
        // which sizes the array exactly.
        int[] received = new int[messageTypes.length - 2];
        int n = 0;
        for (int type : messageTypes) {
            if (type != 813 && type != 819) {
                received[n++] = type;
            }
        }
        return received;
    }
}
