/*
 * Destination contract: open gives a stream, and finish closes it and reports whether writing
 * succeeded.
 */
package app.io.output;

import java.io.FileNotFoundException;
import java.io.OutputStream;

public interface StreamTarget {
    OutputStream open() throws FileNotFoundException;

    void finish(OutputStream outputStream, boolean succeed);

}
