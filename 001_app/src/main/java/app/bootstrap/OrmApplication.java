/*
 * On creation, builds the configured DatabaseHelper subclass reflectively with this application as
 * its Context, registers the annotations found on the given model classes, and creates the shared
 * ModelErrorResponder if none exists yet. Any exception from these steps is rethrown as
 * CustomSqliteOpenHelperCreateException carrying the original exception's text.
 */
package app.bootstrap;

import android.app.Application;
import android.content.Context;

import app.model.BaseModel;
import app.model.AnnotationRegistry;
import app.model.ModelErrorResponder;
import database.DatabaseHelper;

import com.torrarex.android.core.exceptions.CustomSqliteOpenHelperCreateException;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class OrmApplication extends Application {

    public Class<? extends DatabaseHelper> helperClass;
    public List<Class<? extends BaseModel>> modelClasses;

    /**
     * The varargs model classes are copied in argument order into a new list, which onCreate hands
     * to the annotation registry.
     */
    public OrmApplication(Class<? extends DatabaseHelper> helperClass, Class<? extends BaseModel>... clsses) {
        this.helperClass = helperClass;
        this.modelClasses = new ArrayList<Class<? extends BaseModel>>();

        for(int i = 0; i < clsses.length; i++){
            modelClasses.add(clsses[i]);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // The helper class needs a public constructor taking a Context; the created helper is
            // not stored in a field here.
            Constructor<? extends DatabaseHelper> c = helperClass.getConstructor(Context.class);
            c.newInstance(this);

            if(modelClasses != null) {
                AnnotationRegistry.getInstance().registerAnnotations(modelClasses);
            }

            // Locking on the responder class keeps two callers from both creating an instance.
            synchronized (ModelErrorResponder.class) {
                if(ModelErrorResponder.instance == null)
                    ModelErrorResponder.instance = new ModelErrorResponder(this);
            }

        } catch (Exception e) {
            throw new CustomSqliteOpenHelperCreateException("Error in creating the instance of CustomSqliteOpenHelper. Exception is " + e);
        }
    }

    // Called by ModelErrorResponder when an error is reported.
    public void init() {
    }
}
