/*
 * Keeps a single responder, set by OrmApplication.onCreate, that holds only a weak reference to
 * the application. getInstance throws InitNotCalledException until that instance exists.
 * reportError then calls the application's init() without using the message.
 */
package app.model;

import app.bootstrap.OrmApplication;

import com.torrarex.android.core.exceptions.InitNotCalledException;

import java.lang.ref.WeakReference;

public class ModelErrorResponder {

    public static ModelErrorResponder instance;

    public WeakReference<OrmApplication> appRef;

    public ModelErrorResponder(OrmApplication app) {
        appRef = new WeakReference<OrmApplication>(app);
    }

    public static ModelErrorResponder getInstance() {
        if(instance == null) {
            throw new InitNotCalledException("Did you call init() on the ModelErrorResponder before calling this method");
        }
        return instance;
    }

    public void reportError(String message) {
        OrmApplication app = appRef.get();
        app.init();
    }

}
