/*
 * Stores one file per URL, named by the hex MD5 digest of the URL, so any URL becomes a valid file
 * name. put writes the bytes and then trims the directory to its size limit, and get reads the
 * whole file back. Every public access is synchronized on the instance. The directory must already
 * exist, through initialize, before put can store anything.
 */
package com.belravel.common.android.network;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Offline cache: keeps the last good body of each URL on disk so that it can be served when the
 * network or the server fails. Oldest entries are removed beyond the maximum size.
 */
public class Cache {

    private final File directory;
    private final long maxSize;

    public Cache(File directory, long maxSize) {
        this.directory = directory;
        this.maxSize = maxSize;
    }

    public File getDirectory() {
        return directory;
    }

    public long getMaxSize() {
        return maxSize;
    }

    /** creates the directory */
    public void initialize() throws IOException {
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Could not create offline cache directory " + directory);
        }
    }

    public synchronized void put(String url, byte[] data) {
        File file = fileFor(url);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            // A failed write deletes the partial file so get can't return a truncated body, and
            // trimming is skipped.
            file.delete();
            return;
        }
        trim();
    }

    /** the stored body of the url, or null */
    public synchronized byte[] get(String url) {
        File file = fileFor(url);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            // read may return fewer bytes than asked, so it loops until the array is full or the
            // stream ends.
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) break;
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void remove(String url) {
        fileFor(url).delete();
    }

    private void trim() {
        File[] files = directory.listFiles();
        if (files == null) return;
        long total = 0;
        for (File f : files) total += f.length();
        if (total <= maxSize) return;
        // The oldest modified files go first, and rewriting a URL refreshes its time. E.g. with a
        // 20 MB limit and three 8 MB files (24 MB), only the oldest is deleted, leaving 16 MB.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= maxSize) break;
            total -= f.length();
            f.delete();
        }
    }

    private File fileFor(String url) {
        return new File(directory, key(url));
    }

    static String key(String url) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the hex of the URL's hashCode names the file
            // instead.
            return Integer.toHexString(url.hashCode());
        }
    }
}
