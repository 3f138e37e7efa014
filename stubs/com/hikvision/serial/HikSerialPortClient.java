// Stand-in for the device's serial port service client.
package com.hikvision.serial;

/**
 * Stand-in for the device's serial port service client: keeps the machine awake while a printer
 * port is open. There is one such lock on the device, so its state is shared.
 */
public class HikSerialPortClient {
    private static volatile boolean held;

    public void wakeLock() {
        held = true;
    }

    public void wakeRelease() {
        held = false;
    }

    public static boolean isHeld() {
        return held;
    }
}
