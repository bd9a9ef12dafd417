/*
 * Receives an export's final outcome and its intermediate progress values.
 */
package app.export;

public interface ExportCallback {
    void onSuccess();

    void onProgress(int progress);

    void onFailure();
}
