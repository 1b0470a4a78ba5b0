/*
 * Callbacks a Loader uses to report progress percentages and completion.
 */
package com.solnobex.free.authority.installation;

public interface LoaderListener {
    void finished_task(String task);
    void report_progress(int progress, String task);
}
