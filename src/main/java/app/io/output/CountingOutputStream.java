/*
 * Wraps an output stream, forwarding every write, flush and close to it unchanged while keeping a
 * running total of bytes written, which getCount reports. Each write adds to the total only after
 * the wrapped write returns, so bytes from a write that throws are not counted.
 */
package app.io.output;

import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends OutputStream {
    private OutputStream target;
    private long count;

    public CountingOutputStream(OutputStream target) {
        this.target = target;
    }

    public long getCount() {
        return count;
    }

    @Override
    public void close() throws IOException {
        target.close();
    }

    @Override
    public void flush() throws IOException {
        target.flush();
    }

    @Override
    public void write(int b) throws IOException {
        target.write(b);
        count++;
    }

    @Override
    public void write(byte[] b) throws IOException {
        target.write(b);
        if (b != null) {
            count += b.length;
        }
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        target.write(b, off, len);
        count += len;
    }
}
