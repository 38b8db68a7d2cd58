/*
 * Immutable token, user id and session id, plus a static current slot that MainActivity fills in
 * onCreate for other code to read.
 */
package app.academia.mobile.core.util;

/** The signed-in user's session, as a sign-in hands it on. */
public class SessionInfo {

    /**
     * Starts null; MainActivity.onCreate replaces it each time the activity is created.
     */
    public static SessionInfo current;

    private final String token;
    private final String userId;
    private final long sessionId;

    public SessionInfo(String token, String userId, long sessionId) {
        this.token = token;
        this.userId = userId;
        this.sessionId = sessionId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public long getSessionId() {
        return sessionId;
    }
}
