package com.pellatec.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;

/**
 * A text file read and written whole: each write appends to the file at once, and the readers
 * give its lines through a {@link ByteLineReader} that refills from the file.
 */
public class TextFileWriter {
    private String path;
    private InputStream input;

    public TextFileWriter(String path) {
        this.path = path;
    }

    private File file() {
        return new File(path == null ? "" : path);
    }

    public boolean exists() {
        return file().exists();
    }

    public boolean isOpened() {
        return exists();
    }

    public boolean canRead() {
        return file().isFile() && file().canRead();
    }

    public boolean isReadable() {
        return canRead();
    }

    public boolean isOpen() {
        return canRead();
    }

    public boolean isReady() {
        return canRead();
    }

    /** No usable path: empty, or a folder. */
    public boolean hasError() {
        return path == null || path.isEmpty() || file().isDirectory();
    }

    /** Creates the file (and its folder) empty; false when it cannot be written. */
    public boolean openForWrite() {
        File file = file();
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            new FileOutputStream(file).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean open() {
        return openForWrite();
    }

    public boolean openWriter() {
        return openForWrite();
    }

    public void clear() {
        openForWrite();
    }

    public void truncate() {
        openForWrite();
    }

    /** Opens {@code path} for {@link #read(byte[])} when {@code forReading}, else empties it for writing. */
    public boolean open(String path, boolean forReading) {
        this.path = path;
        return forReading ? openForRead() : openForWrite();
    }

    public boolean openForRead() {
        close();
        try {
            input = new FileInputStream(file());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The next bytes of the file opened for reading, or -1 at its end. */
    public int read(byte[] buffer) {
        if (input == null) {
            return -1;
        }
        try {
            return input.read(buffer);
        } catch (IOException e) {
            return -1;
        }
    }

    public boolean write(String text) {
        return write(text, null);
    }

    /** Appends the text in the given charset (null: the platform's). */
    public boolean write(String text, String charset) {
        try {
            FileOutputStream out = new FileOutputStream(file(), true);
            try {
                out.write(charset == null ? text.getBytes() : text.getBytes(charset));
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean writeLine(String text) {
        return write(text);
    }

    public boolean writeLine(String text, String charset) {
        return write(text, charset);
    }

    public void close() {
        if (input != null) {
            try {
                input.close();
            } catch (IOException ignored) {
            }
            input = null;
        }
    }

    /** Closes and deletes the file, as after a failed export. */
    public void discard() {
        close();
        file().delete();
    }

    /** The file's lines, or null when it cannot be read. */
    public ByteLineReader openReader() {
        try {
            return new FileLineReader(new FileInputStream(file()));
        } catch (IOException e) {
            return null;
        }
    }

    /** As {@link #openReader()}; a non-zero {@code charset} reads a GB18030 file, as written with that charset. */
    public ByteLineReader openReader(int charset) {
        if (charset == 0) {
            return openReader();
        }
        try {
            Reader reader = new InputStreamReader(new FileInputStream(file()), Charset.forName("GB18030"));
            StringBuilder text = new StringBuilder();
            try {
                char[] chars = new char[8192];
                int n;
                while ((n = reader.read(chars)) > 0) {
                    text.append(chars, 0, n);
                }
            } finally {
                reader.close();
            }
            return new FileLineReader(new ByteArrayInputStream(text.toString().getBytes()));
        } catch (IOException e) {
            return null;
        }
    }

    public ByteLineReader openLineReader() {
        return openReader();
    }

    public ByteLineReader getReader() {
        return openReader();
    }

    public ByteLineReader getLineReader() {
        return openReader();
    }

    /** A line reader that tops its buffer up from the stream before each line. */
    private static class FileLineReader extends ByteLineReader {
        private InputStream stream;
        private final byte[] chunk = new byte[16384];

        FileLineReader(InputStream stream) {
            this.stream = stream;
            fill();
        }

        private void fill() {
            while (stream != null && available() < 4096) {
                try {
                    int n = stream.read(chunk);
                    if (n < 0) {
                        stream.close();
                        stream = null;
                    } else if (n > 0) {
                        appendBytes(chunk, n);
                    }
                } catch (IOException e) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                    stream = null;
                }
            }
        }

        @Override
        public int readLine(byte[] dest) {
            fill();
            return super.readLine(dest);
        }

        @Override
        public int readLineCrlf(byte[] dest) {
            fill();
            return super.readLineCrlf(dest);
        }
    }
}
