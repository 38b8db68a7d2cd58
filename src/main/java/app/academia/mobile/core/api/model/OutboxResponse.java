/*
 * Body of the outbox call; error reads false and messages null when their keys are absent.
 */
package app.academia.mobile.core.api.model;

import java.util.List;

public class OutboxResponse {

    private boolean error;
    private List<OutboxItem> messages;

    public boolean isError() {
        return error;
    }

    public List<OutboxItem> getMessages() {
        return messages;
    }
}
