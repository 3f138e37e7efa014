// Stand-in for the printer SDK's serial port finder.
package com.caysn.autoreplyprint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the printer SDK's serial port finder: lists this machine's serial device nodes,
 * from the serial drivers that /proc/tty/drivers names.
 */
public class SerialPortFinder {
    public String[] getAllDevicesPath() {
        List<String> paths = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/tty/drivers"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] columns = line.trim().split("\\s+");
                if (columns.length < 5 || !columns[columns.length - 1].equals("serial")) {
                    continue;
                }
                File prefix = new File(columns[1]);
                File[] nodes = prefix.getParentFile().listFiles((dir, name) -> name.startsWith(prefix.getName()));
                if (nodes != null) {
                    for (File node : nodes) {
                        paths.add(node.getAbsolutePath());
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        paths.sort(null);
        return paths.toArray(new String[0]);
    }
}
