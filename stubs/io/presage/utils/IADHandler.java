/* Stand-in for the Presage ad service's answer callback, which is not rebuilt. */
package io.presage.utils;

public interface IADHandler {
    void onAdNotFound();

    void onAdFound();

    void onAdClosed();
}
