package be.obvovik.security;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/**
 * Test key material made with the JDK's keytool: for each name a PKCS#12 file name.p12 (password
 * "secret", a self-signed RSA key with the e-mail address name@example.com) and its certificate
 * name.cer. Each key is made once per test run and copied into the folder asked for.
 */
public class TestKeys {
    public static final String PASSWORD = "secret";
    private static File cache;

    public static void make(File dir, String... names) throws Exception {
        for (String n : names) {
            copy(n, dir, "-dname", "CN=" + n + ",O=Test,C=BE", "-ext", "san=email:" + n + "@example.com");
        }
    }

    /** A key like those of make, but whose certificate names no e-mail address (no alternative names). */
    public static void makeWithoutAltNames(File dir, String name) throws Exception {
        copy(name, dir, "-dname", "CN=" + name + ",O=Test,C=BE");
    }

    /** A key for a server on this machine: name.p12 and name.cer, the certificate naming IP 127.0.0.1. */
    public static void makeServer(File dir, String name) throws Exception {
        copy(name, dir, "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1");
    }

    /**
     * synchronized so the cache folder is made once, and a name's keys are generated once, even
     * when tests run in parallel.
     */
    private static synchronized void copy(String n, File dir, String... names) throws Exception {
        if (cache == null) {
            cache = Files.createTempDirectory("testkeys").toFile();
            final File c = cache;
            // The cache holds only flat files, so deleting them and then the folder clears it at
            // JVM exit.
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                for (File f : c.listFiles()) f.delete();
                c.delete();
            }));
        }
        // The cache is keyed by name only. A name's first call fixes its options for the whole
        // run, so each name must always be used with one kind of key.
        if (!new File(cache, n + ".p12").exists()) {
            String[] gen = { "-genkeypair", "-alias", n, "-keyalg", "RSA", "-keysize", "2048", "-sigalg", "SHA256withRSA",
                    "-validity", "3650", "-storetype", "PKCS12", "-keystore", n + ".p12", "-storepass", PASSWORD, "-keypass", PASSWORD };
            String[] all = Arrays.copyOf(gen, gen.length + names.length);
            System.arraycopy(names, 0, all, gen.length, names.length);
            keytool(all);
            keytool("-exportcert", "-alias", n, "-keystore", n + ".p12", "-storepass", PASSWORD, "-file", n + ".cer");
        }
        for (String ext : new String[] { ".p12", ".cer" }) {
            // Existing files are replaced, so the same folder may be given keys twice.
            Files.copy(new File(cache, n + ext).toPath(), new File(dir, n + ext).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void keytool(String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, cmd, 1, args.length);
        // Runs in the cache folder, so the relative file names n.p12 and n.cer land there.
        Process p = new ProcessBuilder(cmd).directory(cache).redirectErrorStream(true).start();
        // Output is read before waitFor, so a full pipe cannot block keytool.
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
    }
}
