/*
 * Body of sms/send: an error flag and the server's message text.
 */
package app.academia.mobile.core.api.model;

public class SmsResponse {

    private boolean error;
    private String message;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
