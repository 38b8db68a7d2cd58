/*
 * Reload callback; MessageListAdapter calls it after marking a row read.
 */
package app.academia.mobile.core.listener;

public interface Refreshable {
    void refresh();
}
