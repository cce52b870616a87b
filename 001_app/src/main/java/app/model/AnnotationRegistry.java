/*
 * A lazily created registry that records, for each annotation type it checks, which model classes
 * carry that annotation and the annotation instance itself. The checked types start as
 * SubTypeValue only. registerAnnotations fills annotationsByClass as a two-level map: annotation
 * type, then model class, then annotation.
 */
package app.model;

import com.torrarex.android.core.ormlite.extensions.SubTypeValue;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class AnnotationRegistry {

    public static AnnotationRegistry instance;

    public HashMap<Class<?>, HashMap<Class<? extends BaseModel>, Annotation>> annotationsByClass = new HashMap<Class<?>, HashMap<Class<? extends BaseModel>, Annotation>>();
    public List<Class<? extends Annotation>> annotationTypes;

    /**
     * Synchronized so that concurrent first calls create just one instance.
     */
    public static synchronized AnnotationRegistry getInstance() {
        if(instance == null) {
            instance = new AnnotationRegistry();
        }
        return instance;
    }

    public AnnotationRegistry(){
        annotationTypes = new Vector<Class<? extends Annotation>>();
        annotationTypes.add(SubTypeValue.class);
    }

    /**
     * A class lacking an annotation adds nothing, so no empty inner map appears; registering a
     * class again replaces its stored annotation.
     */
    public void registerAnnotations(List<Class<? extends BaseModel>> modelClasses) {
        for(Class<? extends BaseModel> cls : modelClasses) {
            for(Class<? extends Annotation> annotationType : annotationTypes) {
                Annotation annotation = cls.getAnnotation(annotationType);
                if(annotation != null) {
                    HashMap<Class<? extends BaseModel>, Annotation> classMap = annotationsByClass.get(annotationType);
                    if(classMap == null){
                        classMap = new HashMap<Class<? extends BaseModel>, Annotation>();
                        annotationsByClass.put(annotationType, classMap);
                    }
                    classMap.put(cls, annotation);
                }
            }
        }
    }

}
