/*
 * Body of messages/sync; success stays false if the key is missing.
 */
package app.academia.mobile.core.api.model;

public class SyncResponse {

    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
