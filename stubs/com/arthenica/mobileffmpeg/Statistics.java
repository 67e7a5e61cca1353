// Stands in for mobile-ffmpeg's Statistics (not served): progress of a run; time is the media time processed, in ms.
package com.arthenica.mobileffmpeg;

public class Statistics {
    private final int time;
    private final long size;

    public Statistics(int time, long size) {
        this.time = time;
        this.size = size;
    }

    public int getTime() {
        return time;
    }

    public long getSize() {
        return size;
    }
}
