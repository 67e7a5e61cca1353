// Stands in for mobile-ffmpeg's ExecuteCallback (not served): receives the return code and output of a run.
package com.arthenica.mobileffmpeg.util;

public interface ExecuteCallback {
    void apply(int returnCode, String executeOutput);
}
