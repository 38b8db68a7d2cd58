/*
 * Body of the messages call; the list stays null if the key is absent.
 */
package app.academia.mobile.core.api.model;

import java.util.List;

public class MessagesResponse {

    private List<MessageItem> messages;

    public List<MessageItem> getMessages() {
        return messages;
    }
}
