// The Android steps of the build that Maven has no plugin for, run by exec-maven-plugin in `initialize`:
// the AARs' classes onto the class path (target/classes) and their res, rewritten for Debian's aapt;
// jetifier on the AARs built on the old support library; the Kotlin Android Extensions plugin, relocated
// for the unshaded compiler and given a registrar; the sources that are in (src/main/java less out.paths);
// aapt (R.java and the resource APK that Robolectric loads); the native stand-ins of stubs/native.
// Usage: java -cp target/buildtools/* build/Prepare.java <basedir> <build dir> <out.paths> [<build.in>]
// After compile (process-classes), ARouter's route tables: build/Prepare.java routes <build dir> <module name> <class path>

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;
import org.objectweb.asm.*;
import org.objectweb.asm.commons.*;

/**
 * Holds two entry points. The default one runs its steps in an order that matters: aars fills
 * aar-classes before freshClasses copies it, and sources fills src-in before aapt scans it for R
 * imports. The "routes" entry point runs on its own after compile and edits the class files that
 * the default run left in classes.
 */
public class Prepare {
    /**
     * Prefixes matched with startsWith against the AAR file name less ".aar", so an AAR named
     * "picasso-X.aar" is jetified before it is unpacked.
     */
    static final Set<String> JETIFY = Set.of("rxlifecycle-components", "arouter-api", "picasso");
    /**
     * Given to aapt as -I, the base package that the app's and AARs' resources are linked against.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // The first argument picks the mode: "routes" needs the build dir, the module name and the
        // class path next, and the default mode needs at least basedir and build dir.
        if (args[0].equals("routes")) {
            routes(Paths.get(args[1]), args[2], args[3]);
            return;
        }
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        // out.paths arrives as one argument with one glob per line; blank lines and lines starting
        // with "#" are dropped, and a missing argument excludes nothing.
        List<String> out = Arrays.stream(args.length > 2 ? args[2].split("\n") : new String[0])
                .map(String::trim).filter(s -> !s.isEmpty() && !s.startsWith("#")).collect(Collectors.toList());
        // build.in holds comma-separated globs that bring back files an out.paths glob would drop.
        List<String> in = Arrays.stream(args.length > 3 ? args[3].split(",") : new String[0])
                .map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
        List<String> packages = aars(target);
        freshClasses(target);
        kotlinPlugin(base, target);
        sources(base, target, out, in);
        aapt(base, target, packages);
        natives(base, target);
    }

    // ---- AARs ----

    static List<String> aars(Path target) throws Exception {
        // classes gets every AAR's classes, and aar-classes keeps a second copy that freshClasses
        // restores from and routes uses to tell AAR classes from the app's.
        Path classes = Files.createDirectories(target.resolve("classes"));
        Path aarClasses = Files.createDirectories(target.resolve("aar-classes"));
        // Holds one stamp file per AAR that has been unpacked, plus its <name>.package file.
        Path done = Files.createDirectories(target.resolve("aars-extracted"));
        List<String> packages = new ArrayList<>();
        List<Path> aars;
        try (Stream<Path> s = Files.list(target.resolve("aars"))) {
            // Sorted, so the order is the same on every run; when two AARs hold the same entry,
            // the later one wins through REPLACE_EXISTING in unzipJar.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path res = target.resolve("aar-res").resolve(name);
            Path stamp = done.resolve(name);
            // With a stamp in place the AAR is not read again, even if it has changed; its package
            // still comes from the .package file below.
            if (!Files.exists(stamp)) {
                // From here on the jetified copy in aars-jetified is read instead of the
                // downloaded AAR.
                if (JETIFY.stream().anyMatch(name::startsWith)) aar = jetify(aar, target);
                // Clears this AAR's res so that files dropped from it do not stay behind.
                deleteTree(res);
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    for (ZipEntry e : Collections.list(zip.entries())) {
                        String n = e.getName();
                        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                            // The jar is read into memory once and unpacked twice, because a
                            // ZipFile entry stream can be read only once.
                            byte[] jar = zip.getInputStream(e).readAllBytes();
                            unzipJar(new ByteArrayInputStream(jar), classes);
                            unzipJar(new ByteArrayInputStream(jar), aarClasses);
                        } else if (n.startsWith("res/") && !e.isDirectory()) {
                            // The entry name keeps its "res/" prefix, so files land in
                            // aar-res/<name>/res/, the directory that aapt looks for later.
                            Path f = res.resolve(n);
                            Files.createDirectories(f.getParent());
                            byte[] data = zip.getInputStream(e).readAllBytes();
                            // Only XML goes through rewrite; images and other binary files are
                            // copied byte for byte.
                            if (n.endsWith(".xml")) data = rewrite(n, new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                            Files.write(f, data);
                        } else if (n.equals("AndroidManifest.xml")) {
                            Matcher m = Pattern.compile("package=\"([\\w.]+)\"").matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                            // The first package attribute of the manifest, or an empty string when
                            // there is none, which keeps the AAR out of the returned list.
                            Files.writeString(stamp.resolveSibling(name + ".package"), m.find() ? m.group(1) : "");
                        }
                    }
                }
                // Written only after every entry is done, so a run that fails partway leaves no
                // stamp, and the next run unpacks the AAR again.
                Files.writeString(stamp, "");
            }
            Path pkg = done.resolve(name + ".package");
            // Read for every AAR, whether it was unpacked on this run or on an earlier one.
            if (Files.exists(pkg) && !Files.readString(pkg).isEmpty()) packages.add(Files.readString(pkg));
        }
        return packages;
    }

    /** Every build starts from the AARs' classes alone, as on a clean clone: no class of a source that is out now. */
    static void freshClasses(Path target) throws IOException {
        Path classes = target.resolve("classes"), aarClasses = target.resolve("aar-classes");
        // Files.walk gives each directory before its contents, so target directories exist before
        // the files are copied into them, and plain copy cannot collide because classes was just
        // deleted.
        deleteTree(classes);
        try (Stream<Path> s = Files.walk(aarClasses)) {
            for (Path f : s.collect(Collectors.toList())) {
                Path to = classes.resolve(aarClasses.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(to);
                else Files.copy(f, to);
            }
        }
    }

    /** The three rewrites that Debian's aapt (aapt1) needs in the AARs' res. */
    static String rewrite(String path, String xml) {
        // In values files, <id name="x"/> becomes <item type="id" name="x"/>, and the format
        // attribute is dropped from attrs named android:..., in either attribute order, e.g. <attr
        // format="color" name="android:textColor" becomes <attr name="android:textColor".
        if (path.startsWith("res/values")) {
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            xml = xml.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
            xml = xml.replaceAll("<attr name=\"(android:[^\"]+)\" format=\"[^\"]*\"", "<attr name=\"$1\"");
            return xml;
        }
        // In every other XML, a reference such as "@id/title" becomes "@+id/title", so the id is
        // declared where it is used.
        return xml.replace("\"@id/", "\"@+id/");
    }

    /**
     * Jetifier is reached through reflection, so its jars must be on the class path of this run.
     * Methods are looked up by name only and the first match is used. The result lands in
     * aars-jetified under the input's file name.
     */
    static Path jetify(Path aar, Path target) throws Exception {
        Path out = Files.createDirectories(target.resolve("aars-jetified")).resolve(aar.getFileName());
        Class<?> parser = Class.forName("com.android.tools.build.jetifier.core.config.ConfigParser");
        Object config = parser.getMethod("loadDefaultConfig").invoke(parser.getField("INSTANCE").get(null));
        Class<?> processor = Class.forName("com.android.tools.build.jetifier.processor.Processor");
        Object companion = processor.getField("Companion").get(null);
        Object p = Arrays.stream(companion.getClass().getMethods()).filter(m -> m.getName().equals("createProcessor3")).findFirst().get()
                .invoke(companion, config, false, false, true, false, false, null);
        Class<?> mapping = Class.forName("com.android.tools.build.jetifier.processor.FileMapping");
        Object fm = mapping.getConstructor(File.class, File.class).newInstance(aar.toFile(), out.toFile());
        Arrays.stream(processor.getMethods()).filter(m -> m.getName().equals("transform2")).findFirst().get()
                .invoke(p, Set.of(fm), true, false);
        return out;
    }

    static void unzipJar(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // META-INF/*.kotlin_module lets Kotlin find the libraries' top-level functions (lifecycleScope, viewModels ...)
                if (e.isDirectory() || (e.getName().startsWith("META-INF/") && !e.getName().endsWith(".kotlin_module"))) continue;
                // Existing files are replaced, so a later jar's class overwrites an earlier one
                // with the same name.
                Path f = dir.resolve(e.getName());
                Files.createDirectories(f.getParent());
                Files.copy(zip, f, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // ---- Kotlin Android Extensions and Parcelize for kotlin-maven-plugin's unshaded compiler ----

    static void kotlinPlugin(Path base, Path target) throws Exception {
        Path tools = target.resolve("buildtools");
        Path jar = tools.resolve("android-extensions-patched.jar");
        // The patched jar is built once; it must be deleted to be rebuilt.
        if (Files.exists(jar)) return;
        // Every other jar, parcelize, compiler and stdlib alike, is expected to carry the same
        // version as the android-extensions jar.
        String version = jarVersion(tools, "kotlin-android-extensions-");
        Path relocated = tools.resolve("relocated.jar");
        // TreeMap keeps entries sorted by name, and an entry of the second jar replaces the first
        // jar's entry with the same name.
        Map<String, byte[]> entries = new TreeMap<>();
        Map<String, StringBuilder> services = new TreeMap<>();
        Remapper remapper = new Remapper() {
            @Override public String map(String name) {
                // Only names under the relocated IntelliJ prefix change, e.g.
                // org/jetbrains/kotlin/com/intellij/mock/MockProject becomes
                // com/intellij/mock/MockProject, the name SyntheticRegistrar imports.
                return name.startsWith("org/jetbrains/kotlin/com/intellij/") ? name.substring("org/jetbrains/kotlin/".length()) : name;
            }
        };
        for (String name : List.of("kotlin-android-extensions-", "kotlin-parcelize-compiler-")) {
            try (ZipFile zip = new ZipFile(tools.resolve(name + version + ".jar").toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (e.isDirectory()) continue;
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    String n = e.getName();
                    if (n.endsWith(".class")) {
                        ClassReader reader = new ClassReader(data);
                        // With flag 0 nothing is recomputed; renaming types leaves stack sizes and
                        // frames as they were.
                        ClassWriter writer = new ClassWriter(0);
                        reader.accept(new ClassRemapper(writer, remapper), 0);
                        entries.put(n, writer.toByteArray());
                    } else if (n.startsWith("META-INF/services/")) {
                        // Service files with the same name in both jars are merged line by line.
                        services.computeIfAbsent(n, k -> new StringBuilder()).append(new String(data, StandardCharsets.UTF_8).trim()).append('\n');
                    } else if (!n.startsWith("META-INF/") || n.endsWith(".xml")) {
                        // Plugin descriptors and other resources get the same renaming in dotted
                        // form; ISO_8859_1 maps every byte to one char and back, so non-text bytes
                        // survive the round trip.
                        entries.put(n, new String(data, StandardCharsets.ISO_8859_1).replace("org.jetbrains.kotlin.com.intellij", "com.intellij").getBytes(StandardCharsets.ISO_8859_1));
                    }
                }
            }
        }
        // Written before the registrar is compiled, because javac needs the relocated classes on
        // its class path.
        writeJar(relocated, entries);
        // The published registrar only reports that the plugin is no longer supported: register the view extensions instead.
        Path classes = Files.createDirectories(tools.resolve("registrar"));
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        int rc = javac.run(null, null, null, "-nowarn", "-d", classes.toString(), "-cp",
                tools.resolve("kotlin-compiler-" + version + ".jar") + File.pathSeparator + relocated + File.pathSeparator + tools.resolve("kotlin-stdlib-" + version + ".jar"),
                base.resolve("build/SyntheticRegistrar.java").toString());
        if (rc != 0) throw new IllegalStateException("registrar did not compile");
        try (Stream<Path> s = Files.walk(classes)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList()))
                entries.put(classes.relativize(f).toString().replace(File.separatorChar, '/'), Files.readAllBytes(f));
        }
        // Replaces the merged ComponentRegistrar list, so SyntheticRegistrar is the only registrar
        // listed, while the other service files stay merged.
        services.put("META-INF/services/org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar", new StringBuilder("SyntheticRegistrar\n"));
        services.forEach((n, text) -> entries.put(n, text.toString().getBytes(StandardCharsets.UTF_8)));
        writeJar(jar, entries);
    }

    static String jarVersion(Path dir, String prefix) throws IOException {
        try (Stream<Path> s = Files.list(dir)) {
            String n = s.map(p -> p.getFileName().toString()).filter(f -> f.startsWith(prefix)).findFirst().get();
            return n.substring(prefix.length(), n.length() - 4);
        }
    }

    static void writeJar(Path jar, Map<String, byte[]> entries) throws IOException {
        // Entries go out in the map's sorted order, with no manifest added.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(jar))) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
    }

    // ---- the sources that are in ----

    static void sources(Path base, Path target, List<String> out, List<String> kept) throws IOException {
        Path src = base.resolve("src/main/java"), in = target.resolve("src-in");
        List<PathMatcher> matchers = out.stream().map(p -> FileSystems.getDefault().getPathMatcher("glob:" + p)).collect(Collectors.toList());
        List<PathMatcher> taken = kept.stream().map(p -> FileSystems.getDefault().getPathMatcher("glob:" + p)).collect(Collectors.toList());
        // src-in is rebuilt from nothing on every run, so a file newly listed in out.paths leaves
        // it.
        deleteTree(in);
        Files.createDirectories(in);
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path rel = src.relativize(f);
                // Maven's interpolation of ${out.paths} turns "$$" (the Axis binders' names) into "$"
                Path seen = Paths.get(rel.toString().replace("$$", "$"));
                if (matchers.stream().anyMatch(m -> m.matches(seen)) && taken.stream().noneMatch(m -> m.matches(seen))) continue;
                // Copied under its real name; the "$"-folded path serves only for matching.
                Path to = in.resolve(rel);
                Files.createDirectories(to.getParent());
                Files.copy(f, to);
            }
        }
    }

    // ---- aapt: R.java for the app, the packages whose R the sources import, and the AARs; the resource APK ----

    static void aapt(Path base, Path target, List<String> aarPackages) throws Exception {
        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        Path res = base.resolve("src/main/res");
        // Created so that the -S argument names an existing directory even in an app with no
        // resources.
        Files.createDirectories(res);
        // Packages that hold their own R.java in the tree keep it; every other imported R is generated.
        Set<String> own = new TreeSet<>(), imported = new TreeSet<>(aarPackages);
        // Matches a whole line such as "import com.foo.R;" and takes "com.foo"; an import of
        // R.string or of a nested class does not match.
        Pattern rImport = Pattern.compile("^import\\s+([\\w.]+)\\.R\\s*;?\\s*$", Pattern.MULTILINE);
        try (Stream<Path> s = Files.walk(target.resolve("src-in"))) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                // Decoded as ISO_8859_1 so that no byte sequence makes the read fail.
                String text = Files.readString(f, StandardCharsets.ISO_8859_1);
                if (f.getFileName().toString().equals("R.java")) {
                    Matcher m = Pattern.compile("^package\\s+([\\w.]+)", Pattern.MULTILINE).matcher(text);
                    if (m.find()) own.add(m.group(1));
                }
                Matcher m = rImport.matcher(text);
                while (m.find()) imported.add(m.group(1));
            }
        }
        // android's R comes from the framework, and com.ai.fly is the package written below as
        // android_custom_package, so neither is listed as an extra package.
        imported.removeAll(own);
        imported.remove("android");
        imported.remove("com.ai.fly");
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "-J", gen.toString(),
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-S", res.toString()));
        try (Stream<Path> s = Files.list(target.resolve("aar-res"))) {
            // Each AAR's res joins as another -S, only when that directory exists, in sorted
            // order.
            for (Path r : s.sorted().collect(Collectors.toList())) if (Files.isDirectory(r.resolve("res"))) cmd.addAll(List.of("-S", r.resolve("res").toString()));
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
        cmd.addAll(List.of("-I", FRAMEWORK, "--auto-add-overlay", "-F", target.resolve("resources.ap_").toString()));
        // aapt writes an R.java for each colon-separated package as well as the app's own.
        if (!imported.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", imported)));
        run(cmd, base);
        // Robolectric reads this file from the test class path to find the manifest, the resource
        // APK and the R package.
        Path config = Files.createDirectories(target.resolve("test-classes/com/android/tools")).resolve("test_config.properties");
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.ai.fly\n");
    }

    // ---- ARouter: the route tables of the @Route classes, registered as the arouter-register plugin does ----

    static final String ROUTES = "com/alibaba/android/arouter/routes/", CENTER = "com/alibaba/android/arouter/core/LogisticsCenter";

    static void routes(Path target, String module, String classPath) throws Exception {
        Path classes = target.resolve("classes"), aarClasses = target.resolve("aar-classes");
        // The compiled @Route classes (Java and Kotlin) of the app, handed to javac by name: those whose constant pool
        // holds the annotation's descriptor (ASM 8, which jetifier uses, reads no Java 17 class file).
        List<String> routed = new ArrayList<>();
        try (Stream<Path> s = Files.walk(classes)) {
            for (Path f : s.filter(p -> p.toString().endsWith(".class")).collect(Collectors.toList())) {
                String rel = classes.relativize(f).toString();
                // A class also present in aar-classes came from an AAR, so only the app's own
                // classes are checked.
                if (Files.exists(aarClasses.resolve(rel))) continue;
                if (new String(Files.readAllBytes(f), StandardCharsets.ISO_8859_1).contains("Lcom/alibaba/android/arouter/facade/annotation/Route;"))
                    routed.add(rel.replaceAll("\\.class$", "").replace(File.separatorChar, '.').replace('$', '.'));
            }
        }
        // arouter-compiler looks for the support library's Fragment, which jetifier maps to AndroidX's, as in the Gradle build.
        List<String> processor = new ArrayList<>();
        try (Stream<Path> s = Files.list(target.resolve("processor"))) {
            // Jars are taken in sorted order; only arouter-compiler is jetified, the others are
            // used as they are.
            for (Path jar : s.sorted().collect(Collectors.toList())) processor.add((jar.getFileName().toString().startsWith("arouter-compiler") ? jetify(jar, target) : jar).toString());
        }
        Path generated = target.resolve("generated-sources/routes");
        deleteTree(generated);
        // Generated tables are compiled straight into classes, next to the app's classes, with
        // classes first on the class path.
        List<String> javac = new ArrayList<>(List.of("-nowarn", "-implicit:none", "--release", "17",
                "-processor", "com.alibaba.android.arouter.compiler.processor.RouteProcessor",
                "-processorpath", String.join(File.pathSeparator, processor), "-AAROUTER_MODULE_NAME=" + module,
                "-cp", classes + File.pathSeparator + classPath, "-s", Files.createDirectories(generated).toString(), "-d", classes.toString()));
        javac.addAll(routed);
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])) != 0) throw new IllegalStateException("route tables did not compile");
        // LogisticsCenter.loadRouterMap calls register(name) for every root, interceptor and provider table, arouter-api's own included.
        List<String> tables;
        // classes also holds arouter-api's own tables, copied from the AARs, so these are listed
        // as well.
        try (Stream<Path> s = Files.list(classes.resolve(ROUTES))) {
            tables = s.map(p -> p.getFileName().toString().replaceAll("\\.class$", ""))
                    .filter(n -> n.startsWith("ARouter$$Root$$") || n.startsWith("ARouter$$Interceptors$$") || n.startsWith("ARouter$$Providers$$"))
                    .sorted().map(n -> (ROUTES + n).replace('/', '.')).collect(Collectors.toList());
        }
        // Read from the unchanged copy in aar-classes, not from classes, so running routes again
        // does not add the register calls twice.
        ClassReader reader = new ClassReader(Files.readAllBytes(aarClasses.resolve(CENTER + ".class")));
        // COMPUTE_MAXS recomputes the stack depth that the added LDC pushes need.
        ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
        reader.accept(new ClassVisitor(Opcodes.ASM8, writer) {
            @Override public MethodVisitor visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
                MethodVisitor mv = super.visitMethod(access, name, descriptor, signature, exceptions);
                if (!name.equals("loadRouterMap")) return mv;
                return new MethodVisitor(Opcodes.ASM8, mv) {
                    @Override public void visitInsn(int opcode) {
                        // Every RETURN of loadRouterMap gets the calls, so each way out of the
                        // method registers all the tables in sorted order.
                        if (opcode == Opcodes.RETURN) {
                            for (String table : tables) {
                                super.visitLdcInsn(table);
                                super.visitMethodInsn(Opcodes.INVOKESTATIC, CENTER, "register", "(Ljava/lang/String;)V", false);
                            }
                        }
                        super.visitInsn(opcode);
                    }
                };
            }
        }, 0);
        Files.write(classes.resolve(CENTER + ".class"), writer.toByteArray());
        System.out.println("ARouter: " + routed.size() + " @Route classes; loadRouterMap registers " + tables);
    }

    // ---- native stand-ins: each stubs/native/<name>.c becomes lib<name>.so on the tests' library path ----

    static void natives(Path base, Path target) throws Exception {
        Path dir = base.resolve("stubs/native");
        // Without stubs/native nothing is built and no native directory is made.
        if (!Files.isDirectory(dir)) return;
        Path out = Files.createDirectories(target.resolve("native"));
        try (Stream<Path> s = Files.list(dir)) {
            for (Path c : s.filter(p -> p.toString().endsWith(".c")).collect(Collectors.toList())) {
                String name = c.getFileName().toString().replaceAll("\\.c$", "");
                Path jdk = Path.of(System.getProperty("java.home"), "include");
                // The JNI headers come from the running JDK's include and include/linux; cc must
                // be on the PATH.
                run(List.of("cc", "-shared", "-fPIC", "-I" + jdk, "-I" + jdk.resolve("linux"), "-o", out.resolve("lib" + name + ".so").toString(), c.toString()), base);
            }
        }
    }

    static void run(List<String> cmd, Path dir) throws Exception {
        // Runs in basedir with this process's console; a non-zero exit raises an error that names
        // only the first three words of the command.
        Process p = new ProcessBuilder(cmd).directory(dir.toFile()).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, Math.min(3, cmd.size()))));
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts every file before the directory that holds it, so each directory
            // is already empty when deleted; a missing path is a no-op.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
