/*
 * Single-method callback that reports a finished operation without a result.
 */
package app.bazi;

public interface SuccessCallback {
    void onSuccess();
}
