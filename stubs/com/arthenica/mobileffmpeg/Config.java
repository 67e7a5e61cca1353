// Stands in for mobile-ffmpeg's Config (not served): return codes and the log and statistics callbacks of runs.
package com.arthenica.mobileffmpeg;

public class Config {
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private static volatile LogCallback logCallback;
    private static volatile StatisticsCallback statisticsCallback;
    private static volatile Statistics lastStatistics = new Statistics(0, 0);

    private Config() {
    }

    public static void enableLogCallback(LogCallback callback) {
        logCallback = callback;
    }

    public static void enableStatisticsCallback(StatisticsCallback callback) {
        statisticsCallback = callback;
    }

    public static void resetStatistics() {
        lastStatistics = new Statistics(0, 0);
    }

    public static Statistics getLastReceivedStatistics() {
        return lastStatistics;
    }

    static void log(String text) {
        LogCallback callback = logCallback;
        if (callback != null) {
            callback.apply(new LogMessage(0, 32, text));
        }
    }

    static void statistics(Statistics statistics) {
        lastStatistics = statistics;
        StatisticsCallback callback = statisticsCallback;
        if (callback != null) {
            callback.apply(statistics);
        }
    }

    /**
     * Runs a command. This stand-in does no transcoding: it copies the input (after -i) to the output
     * (the last argument), replacing it only with -y, and reports the copied size.
     */
    public static int execute(String[] arguments) {
        String input = null;
        boolean overwrite = false;
        for (int i = 0; i < arguments.length; i++) {
            if ("-i".equals(arguments[i]) && i + 1 < arguments.length) {
                // With several -i options only the last is copied; ffmpeg would read all of them.
                input = arguments[i + 1];
            } else if ("-y".equals(arguments[i])) {
                overwrite = true;
            }
        }
        if (input == null || arguments.length == 0) {
            log("No input given");
            return 1;
        }
        java.io.File from = new java.io.File(input);
        java.io.File to = new java.io.File(arguments[arguments.length - 1]);
        if (to.exists() && !overwrite) {
            log("Output exists: " + to);
            return 1;
        }
        try {
            java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (java.io.IOException e) {
            log("Copy failed: " + e.getMessage());
            return 1;
        }
        log("Copied " + from + " to " + to);
        // Time is always 0 here, so progress worked out from getTime stays at zero; mobile-ffmpeg
        // reports the processed media time.
        statistics(new Statistics(0, to.length()));
        return RETURN_CODE_SUCCESS;
    }
}
