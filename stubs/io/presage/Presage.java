/* Plain stand-in for the Presage ad service, which is not rebuilt: it answers that no ad was found. */
package io.presage;

import android.content.Context;

import io.presage.utils.IADHandler;

public class Presage {
    private static final Presage INSTANCE = new Presage();

    public static Presage getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
    }

    public void start() {
    }

    public void adToServe(String type, IADHandler handler) {
        handler.onAdNotFound();
    }
}
