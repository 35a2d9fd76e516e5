package com.dk.qingdaobus.util;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;

public class SystemManager {

    /**
     * Runs a command through "su" and returns the shell's exit code; returns -1 if the exec or the
     * wait throws.
     */
    public static int RootCommand(String command) {

        Process process = null;
        DataOutputStream os = null;
        int i = -1;
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            // The trailing "exit" ends the su shell so that waitFor() can return.
            os.writeBytes(command + "\n");
            os.writeBytes("exit\n");
            os.flush();
            i = process.waitFor();
            Log.d("SystemManager", "i:" + i);
        } catch (Exception e) {
            Log.d("SystemManager", e.getMessage());
            return -1;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                // If exec throws, process stays null; the NullPointerException here is swallowed
                // by the empty catch below.
                process.destroy();
            } catch (Exception e) {
            }
        }
        return i;
    }

    public static void setPermission(String path) {
        // Fire-and-forget: neither the exit status nor the output of chmod is checked. Others may
        // read the file but only its owner may change it; the path goes as one argument.
        String[] command = {"chmod", "755", path};
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
