/*
 * A Robolectric JUnit class that also serves as a command-line entry point. main turns its
 * arguments into system properties, runs the single test through JUnitCore and exits with 0 on
 * success or 1 otherwise. The test may copy an app folder into the installed entry app and may
 * point external storage at a given folder. It then starts the client through PageRunner and maps
 * native views to the widget ids collected by a script in the page's engine. Finally it prints the
 * view tree depth first.
 */
package com.peldelia.emp.client;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.peldelia.emp.client.core.BaseActivity;
import com.peldelia.emp.client.core.nativemodel.BaseWidgetModel;
import com.peldelia.emp.client.manager.ConfigManager;
import com.peldelia.emp.client.manager.ResourceManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The start command (README): runs StartUpActivity under Robolectric with an app folder installed
 * as the entry app (the shipped one when none is given) and prints the page's views (size and
 * position in the parent, px).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartCommand {

    /**
     * System property naming the app folder to install; when it is unset, the files already
     * installed are used.
     */
    private static final String APP_FOLDER = "emp.appFolder";

    private static final String STORAGE = "emp.storage";

    public static void main(String[] args) {
        if (args.length > 0) System.setProperty(APP_FOLDER, new File(args[0]).getAbsolutePath());
        if (args.length > 1) System.setProperty(STORAGE, new File(args[1]).getAbsolutePath());
        // Makes Robolectric instrument the Android jars at run time instead of using
        // preinstrumented ones.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(StartCommand.class);
        // JUnitCore.run reports nothing by itself, so failure traces are printed here.
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws IOException {
        String folder = System.getProperty(APP_FOLDER);
        // Installing must come before PageRunner.start so the started client reads the copied
        // config and files.
        if (folder != null) install(new File(folder).toPath());
        // the external storage (saved pictures) in a folder that outlives the run
        if (System.getProperty(STORAGE) != null) ShadowEnvironment.setExternalStorageDirectory(new File(System.getProperty(STORAGE)).toPath());
        BaseActivity page = PageRunner.start();
        Map<View, String> ids = new HashMap<View, String>();
        // Walks the widget model tree from Emp.page inside the page's script engine and returns
        // every modelId, parent before children, joined with commas.
        String all = (String) page.getJavascriptEngine().evaluate("(function ids(c) { var r = [c.modelId];"
                + " for (var i = 0; i < c.children.length; i++) r = r.concat(ids(c.children[i])); return r.join(','); })(Emp.page)");
        for (String id : all.split(",")) {
            BaseWidgetModel model = page.getModel(id);
            // Only models with a native widget get an id entry; any other view prints without an
            // id.
            if (model != null && model.getNativeWidget() != null) ids.put(model.getNativeWidget(), id);
        }
        System.out.println("page " + page.getPageUrl());
        print(BaseActivity.ll_main, ids, "");
    }

    /** The folder's config.json becomes the client config; the folder is the entry app's files. */
    private static void install(Path folder) throws IOException {
        // The folder's config file replaces the saved client config beside the installed apps
        // directory.
        Path config = folder.resolve(ConfigManager.CONFIG_FILE);
        if (Files.exists(config)) {
            ConfigManager.init();
            Files.copy(config, new File(ResourceManager.getInstAppDir()).toPath().resolveSibling(ConfigManager.CONFIG_FILE),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        // Initialised again after the copy so the entry app id comes from the new config.
        ConfigManager.init();
        Path app = new File(ResourceManager.getInstAppDir(), ConfigManager.getClientConfig().getEntryAppId()).toPath();
        try (Stream<Path> files = Files.walk(folder)) {
            // Files.walk yields the folder itself first and each directory before its contents, so
            // directories exist before files are copied into them.
            for (Path file : (Iterable<Path>) files::iterator) {
                // Example: folder/src/index.js becomes app/src/index.js, and the folder itself
                // maps to the app directory.
                Path target = app.resolve(folder.relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(target);
                else Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Prints one line per view, indented two spaces per level. Each line has the class name,
     * widget id, text or the last loaded url and html, size, position relative to the parent, and
     * gone or hidden when the view is not visible.
     */
    private static void print(View view, Map<View, String> ids, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (ids.containsKey(view)) line.append(" id=").append(ids.get(view));
        if (view instanceof TextView) line.append(" text=\"").append(((TextView) view).getText()).append('"');
        if (view instanceof WebView) {
            ShadowWebView web = Shadows.shadowOf((WebView) view);
            line.append(" url=\"").append(web.getLastLoadedUrl()).append('"');
            if (web.getLastLoadData() != null) line.append(" html=\"").append(web.getLastLoadData().data).append('"');
        }
        line.append(' ').append(view.getWidth()).append('x').append(view.getHeight())
                .append(" at ").append(view.getLeft()).append(',').append(view.getTop());
        if (view.getVisibility() != View.VISIBLE) line.append(view.getVisibility() == View.GONE ? " gone" : " hidden");
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), ids, indent + "  ");
            }
        }
    }
}
