/*
 * Runs in a fixed order: the two classpath files are reduced to AAR paths, and test-only AARs are
 * those not also on the compile path. Each compile AAR is unpacked into its own numbered folder.
 * Its classes go to target/classes, and its res folder and manifest package are added to one aapt
 * command. Test-only AARs share the same counter but only contribute classes. aapt runs once, and
 * the Robolectric config is written only after aapt exits with 0.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven before compiling: unpacks each AAR's classes.jar into target/classes
 * (test-only AARs into target/test-classes), compiles the app's and the AARs' resources with aapt
 * into R.java and target/resources.ap_, and writes the test_config.properties that points
 * Robolectric at them. Argument: the project folder; it reads target/compile.cp and target/test.cp.
 */
public class AndroidPrep {
    /**
     * Given to aapt with -I, so android: resource references in the app and library resources can
     * be resolved.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path target = base.resolve("target");
        Set<String> compile = classpath(target.resolve("compile.cp"));
        Set<String> test = classpath(target.resolve("test.cp"));
        // Removes AARs already on the compile path, leaving only the test-only ones.
        test.removeAll(compile);

        List<String> command = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m",
                "--auto-add-overlay", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", base.resolve("src/main/res").toString()));
        List<String> packages = new ArrayList<>();
        // One counter is shared by both loops, so each AAR gets a distinct folder. For example,
        // three compile AARs take aars/0 to aars/2, and the first test AAR takes aars/3.
        int n = 0;
        for (String aar : compile) {
            Path dir = target.resolve("aars/" + n++);
            unpack(Paths.get(aar), dir, target.resolve("classes"));
            Path res = dir.resolve("res");
            // Only AARs with a non-empty res folder add a -S overlay and a package name. An AAR
            // with only code adds just its classes.
            if (Files.isDirectory(res) && Files.list(res).findAny().isPresent()) {
                command.add("-S");
                command.add(res.toString());
                Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                        .matcher(new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml"))));
                // If the manifest has no package attribute, the resources are still compiled, but
                // no extra R class is generated for them.
                if (m.find()) {
                    packages.add(m.group(1));
                }
            }
        }
        for (String aar : test) {
            unpack(Paths.get(aar), target.resolve("aars/" + n++), target.resolve("test-classes"));
        }

        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        Path apk = target.resolve("resources.ap_");
        command.addAll(Arrays.asList("-A", base.resolve("src/main/assets").toString(), "-I", FRAMEWORK,
                "-J", gen.toString(), "-F", apk.toString()));
        if (!packages.isEmpty()) {
            command.add("--extra-packages");
            // aapt writes an R class into each listed package as well, so library code finds the
            // ids it was compiled against.
            command.add(String.join(":", packages));
        }
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        // A failed aapt run stops the build here, before any config is written.
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + command);
        }

        // The classpath location where Robolectric looks for its test config; test-classes is on
        // the test classpath.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.write(config, Arrays.asList(
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml"),
                "android_merged_assets=" + base.resolve("src/main/assets"),
                "android_resource_apk=" + apk,
                "android_custom_package=com.whoviewed.profile.Whatsappnewone"));
    }

    static Set<String> classpath(Path file) throws IOException {
        Set<String> aars = new LinkedHashSet<>();
        // trim drops the trailing newline, and only .aar entries are kept. The LinkedHashSet keeps
        // classpath order and drops repeats. An empty file yields an empty set.
        for (String entry : new String(Files.readAllBytes(file)).trim().split(java.io.File.pathSeparator)) {
            if (entry.endsWith(".aar")) {
                aars.add(entry);
            }
        }
        return aars;
    }

    /** Extracts the AAR into dir, then its classes.jar into classes. */
    static void unpack(Path aar, Path dir, Path classes) throws IOException {
        extract(Files.newInputStream(aar), dir);
        Path jar = dir.resolve("classes.jar");
        // AARs without classes.jar add nothing to the classes folder.
        if (Files.exists(jar)) {
            extract(Files.newInputStream(jar), classes);
        }
    }

    static void extract(InputStream in, Path to) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // normalize folds any ".." in the entry name, so the startsWith check below
                // compares the real destination with the target folder.
                Path out = to.resolve(e.getName()).normalize();
                // Directory entries are skipped, because createDirectories makes parent folders on
                // demand. Entries that would land outside the target folder are not written.
                if (e.isDirectory() || !out.startsWith(to)) {
                    continue;
                }
                Files.createDirectories(out.getParent());
                // REPLACE_EXISTING lets a later archive overwrite an earlier file of the same
                // name. It also lets the step run again over an existing target folder.
                Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
