// Stands in for mobile-ffmpeg's LogCallback (not served): receives the log lines of a run.
package com.arthenica.mobileffmpeg;

public interface LogCallback {
    void apply(LogMessage message);
}
