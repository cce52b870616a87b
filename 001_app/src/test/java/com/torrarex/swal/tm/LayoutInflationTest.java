/*
 * Collects the app's own layouts through appLayouts and inflates each one into a FrameLayout
 * parent without attaching it. appLayouts finds the compiled classes directory from R.layout's
 * class file, reads every R.txt under the sibling "aar" directory to learn the libraries' layout
 * names, and keeps the R.layout fields whose names are not among them. Each failure is stored as
 * its root cause's message, and the sorted map is compared with an empty one, so a single
 * assertion names every layout that fails.
 */
package com.torrarex.swal.tm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.torrarex.swal.tm.app.ProcessStatics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;

/**
 * Inflates every layout of the app (the R.layout fields of this package that are not a library's)
 * in an AppCompat-themed activity.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutInflationTest {

    @After
    public void tearDown() {
        ProcessStatics.reset();
    }

    @Test
    public void everyAppLayoutInflates() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = activity.getLayoutInflater();
        FrameLayout parent = new FrameLayout(activity);

        Map<String, Integer> layouts = appLayouts();
        // More than 50 layouts is a guard: if the lookup breaks and finds almost nothing, the test
        // fails instead of passing on an empty set.
        assertTrue("no app layouts found", layouts.size() > 50);

        Map<String, String> failures = new TreeMap<>();
        for (Map.Entry<String, Integer> layout : layouts.entrySet()) {
            try {
                // With attach false the parent only supplies layout params, so every layout is
                // inflated on its own into the same parent.
                inflater.inflate(layout.getValue(), parent, false);
            } catch (RuntimeException e) {
                failures.put(layout.getKey(), rootMessage(e));
            }
        }

        // Comparing with an empty map makes the assertion message list each failing layout with
        // its root cause.
        assertEquals("layouts that do not inflate", new TreeMap<String, String>(), failures);
    }

    /**
     * The R.layout fields of this package less the layouts of the libraries (aapt writes every
     * resource into each package's R, so the libraries' own names come from their R.txt files).
     */
    static Map<String, Integer> appLayouts() throws Exception {
        // The class name's dots become slashes: a.b.R$layout gives the resource
        // a/b/R$layout.class.
        String own = R.layout.class.getName().replace('.', '/') + ".class";
        Path ownFile = Paths.get(LayoutInflationTest.class.getClassLoader().getResource(own).toURI());
        // As many trailing segments are dropped as the resource name has; for
        // /x/classes/a/b/R$layout.class that is 3, leaving /x/classes, whose sibling "aar" is then
        // walked.
        Path classes = ownFile.getRoot().resolve(ownFile.subpath(0, ownFile.getNameCount() - own.split("/").length));
        Set<String> libraryNames = new HashSet<>();
        try (Stream<Path> files = Files.walk(classes.resolveSibling("aar"))) {
            // Casting the stream's iterator method reference to Iterable lets a for-each loop read
            // from the stream while the try-with-resources closes it.
            for (Path rTxt : (Iterable<Path>) files.filter(p -> p.getFileName().toString().equals("R.txt"))::iterator) {
                for (String line : Files.readAllLines(rTxt)) {
                    // R.txt lines have four space-separated fields: value type, resource type,
                    // name and value; only those with resource type layout are kept.
                    String[] parts = line.split(" ");
                    if (parts.length == 4 && parts[1].equals("layout")) {
                        libraryNames.add(parts[2]);
                    }
                }
            }
        }
        assertTrue("no library layouts found", libraryNames.size() > 50);
        Map<String, Integer> layouts = new TreeMap<>();
        for (Field f : R.layout.class.getFields()) {
            // Only static fields whose names appear in no library's R.txt count as the app's
            // layouts.
            if (Modifier.isStatic(f.getModifiers()) && !libraryNames.contains(f.getName())) {
                layouts.put(f.getName(), f.getInt(null));
            }
        }
        return layouts;
    }

    static String rootMessage(Throwable e) {
        // Follows getCause to the deepest cause, since the inflater wraps the real error, and
        // reports that cause's simple class name and message.
        Throwable t = e;
        while (t.getCause() != null) {
            t = t.getCause();
        }
        return t.getClass().getSimpleName() + ": " + t.getMessage();
    }
}
