package com.uc.pdasdk.utils;

public class UsefulUtils {
    /**
     * Blocks the calling thread for {@code ms} milliseconds.
     */
    public static void delay(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
