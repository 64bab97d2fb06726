/*
 * Lists connection kinds with int codes: BLUETOOTH is 0, and each later constant takes the next
 * number through Counter, so UNKNOWN is 7.
 */
package com.pellatec.connection;

/** 通讯类型 */
public enum ConnectionMode {
    BLUETOOTH(0),
    WIFI,
    LOCAL,
    NETWORK,
    DEMO,
    COM,
    LAICA,
    UNKNOWN;

    private final int code;

    private ConnectionMode() {
        code = Counter.value++;
    }

    private ConnectionMode(int value) {
        code = value;
        Counter.value = value + 1;
    }

    private static class Counter {

        private static int value;
    }
}
