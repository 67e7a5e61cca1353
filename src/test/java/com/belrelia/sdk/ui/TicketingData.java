/*
 * Prepares server data for one test: the start folder is copied into the test's own folder, a
 * named variant folder is copied over it so its files replace their namesakes, and the server is
 * restarted on the result. restore restarts the server on the untouched start folder, and the base
 * class calls it after every test, so a variant never leaks into the next case.
 */
package com.belrelia.sdk.ui;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import standin.StandInServer;

/**
 * The stand-in server on the start data with the files of src/test/resources/start-variants/NAME
 * in place of their namesakes (the answers a case needs that differ from the start's).
 */
final class TicketingData {

    static final File START = new File("src/test/resources/start-data");

    private TicketingData() {
    }

    static void use(String variant, File dir) throws Exception {
        // The order matters: the variant is copied second, so REPLACE_EXISTING lets its files
        // overwrite the start files of the same name.
        copy(START.toPath(), dir.toPath());
        copy(new File("src/test/resources/start-variants", variant).toPath(), dir.toPath());
        StandInServer.start(8089, dir);
    }

    /** back to the start data, for the tests that follow */
    static void restore() throws Exception {
        // Restarts on the same port as use, so the SDK's API host keeps pointing at the server.
        StandInServer.start(8089, START);
    }

    private static void copy(Path from, Path to) throws Exception {
        try (Stream<Path> files = Files.walk(from)) {
            // Files.walk lists a folder before the entries inside it, so createDirectories has run
            // before any file is copied into that folder.
            for (Path file : (Iterable<Path>) files::iterator) {
                // Resolving by the relative path's string keeps the folder layout below the root,
                // so variant files land on the same relative paths as the start files.
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(target);
                else Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
