/*
 * Callback for changed message data; MainActivity recounts unread messages when it fires.
 */
package app.academia.mobile.core.listener;

public interface OnDataChangedListener {
    void onDataChanged();
}
