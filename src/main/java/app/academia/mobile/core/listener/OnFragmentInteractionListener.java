/*
 * Lets a fragment set its host's title; Activity.setTitle already satisfies it.
 */
package app.academia.mobile.core.listener;

public interface OnFragmentInteractionListener {
    void setTitle(CharSequence title);
}
