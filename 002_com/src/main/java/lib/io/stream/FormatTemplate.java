package lib.io.stream;

import java.io.InputStream;

/**
 * A stream that can hand out a part of itself and tell where it stands.
 */
public interface FormatTemplate {
    InputStream slice(long start, long len);

    long getPosition();
}
