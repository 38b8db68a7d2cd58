/*
 * One outbox entry as Gson reads it; JSON keys with no matching field, such as user or sms, are
 * skipped.
 */
package app.academia.mobile.core.api.model;

public class OutboxItem {

    private String name;
    private String phone;
    private String body;
    private String date;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }
}
