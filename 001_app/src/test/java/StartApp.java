/*
 * Drives the app inside Robolectric from launch until it goes quiet, printing what each screen
 * shows and saving a picture of it. The test method owns the loop: AppFlow.step advances the app
 * and reports a newly built activity, and on each pass ShadowDialog is checked for a newly shown
 * dialog. Both show overloads feed print, which gathers the visible texts with the recursive texts
 * walk and renders the view tree to a PNG. The shots counter, shared by every call, numbers the
 * files in the order the screens appeared.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrarex.swal.tm.AppFlow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * The start command (the host's part only): mvn -q test -Dtest=StartApp -Dlogin=<code>
 * Robolectric creates the app through its manifest; this starts the server stand-in, launches
 * SwalLauncherActivity with login=<code> as the Salesforce app would, follows each activity the
 * app starts and, for each screen (and dialog), prints its title and visible texts and saves a
 * screenshot as target/start/NN-<screen>.png. It ends when nothing new has happened for a while.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The run ends once no new screen or dialog has appeared for this long, or once MAX_MILLIS
     * have passed since the loop began, whichever comes first.
     */
    private static final long QUIET_MILLIS = 8000;
    private static final long MAX_MILLIS = 180000;

    private final File dir = new File("target/start");
    private int shots;

    @Test
    public void start() throws Exception {
        String login = System.getProperty("login");
        // Without -Dlogin the test is skipped instead of failed; -Dlogin= with an empty value
        // launches with a null login.
        Assume.assumeTrue("run with -Dlogin=<code>", login != null);
        dir.mkdirs();
        StandInServer server = StandInServer.start();
        SecurityManager before = System.getSecurityManager();
        // Installs a security manager for the run so that a System.exit call inside the app throws
        // instead of ending the test JVM. checkPermission is left empty so every other check
        // passes, and the previous manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the app ended its process (System.exit(" + status + "))");
            }
        });
        try {
            AppFlow flow = AppFlow.launch(login.isEmpty() ? null : login);
            show(flow.current());
            Dialog dialog = null;
            long end = System.currentTimeMillis() + MAX_MILLIS;
            long quietSince = System.currentTimeMillis();
            while (System.currentTimeMillis() - quietSince < QUIET_MILLIS && System.currentTimeMillis() < end) {
                boolean built;
                try {
                    // step returns true when it built a new screen. An exception or assertion
                    // error from the app ends the loop with a message instead of failing the test.
                    built = flow.step();
                } catch (RuntimeException | AssertionError e) {
                    System.out.println("The app stopped: " + e.getMessage());
                    break;
                }
                if (built) {
                    show(flow.current());
                    quietSince = System.currentTimeMillis();
                }
                Dialog latest = ShadowDialog.getLatestDialog();
                // A dialog is printed only if it differs from the last one printed and is still
                // showing, so getLatestDialog returning the same dialog on every pass captures it
                // once.
                if (latest != null && latest != dialog && latest.isShowing()) {
                    dialog = latest;
                    show(dialog);
                    quietSince = System.currentTimeMillis();
                }
                // Short pause between polls; each new capture resets quietSince and so extends the
                // run.
                Thread.sleep(50);
            }
            // A final capture shows the last screen with any updates made since it was first
            // printed.
            if (flow.current() != null) {
                System.out.println("Last screen, as it is now:");
                show(flow.current());
            }
        } finally {
            System.setSecurityManager(before);
            server.stop();
        }
    }

    private void show(Activity activity) throws IOException {
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name + " - " + activity.getTitle());
        print(activity.getWindow().getDecorView(), name);
    }

    private void show(Dialog dialog) throws IOException {
        System.out.println("== dialog" + (shadowOf(dialog).getTitle() == null ? "" : " - " + shadowOf(dialog).getTitle()));
        print(dialog.getWindow().getDecorView(), "dialog");
    }

    private void print(View root, String name) throws IOException {
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        for (String t : texts) {
            System.out.println("   " + t);
        }
        // A view that was never laid out has zero size. It is measured at exactly the screen width
        // and at most the screen height, then laid out, so that it can be drawn.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            DisplayMetrics m = root.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        // Math.max(1, ...) keeps both sides at least one pixel, because createBitmap rejects a
        // zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files are numbered from the shared counter, so a third capture that is a dialog becomes
        // 03-dialog.png. Past 99 the number simply grows wider.
        File png = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (" + png.getPath() + ")");
    }

    private static void texts(View view, List<String> out) {
        // A hidden view is skipped together with all its children; isShown also takes the
        // ancestors' visibility into account.
        if (!view.isShown()) {
            return;
        }
        // Texts are collected in depth-first order of the tree, and empty texts are left out.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
