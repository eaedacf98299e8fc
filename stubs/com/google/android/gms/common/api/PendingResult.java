// Stand-in for Google Play services' PendingResult: the stand-in's calls are done at once.
package com.google.android.gms.common.api;

public class PendingResult<R> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    /**
     * Calls back here at once, not on the main thread.
     */
    public void setResultCallback(ResultCallback<R> callback) {
        callback.onResult(result);
    }
}
