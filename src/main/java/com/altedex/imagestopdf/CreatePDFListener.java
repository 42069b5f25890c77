/*
 * Callback for a finished PDF build, given the file and its page count.
 */
package com.altedex.imagestopdf;

import java.io.File;

public interface CreatePDFListener {
    void onPDFGenerated(File path, int pages);
}
