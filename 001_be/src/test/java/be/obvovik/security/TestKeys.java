package be.obvovik.security;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Test key material made with the JDK's keytool: for each name a PKCS#12 file name.p12 (password
 * "secret", a self-signed RSA key with the e-mail address name@example.com) and its certificate name.cer.
 */
public class TestKeys {
    public static final String PASSWORD = "secret";

    public static void make(File dir, String... names) throws Exception {
        for (String n : names) {
            keytool(dir, "-genkeypair", "-alias", n, "-keyalg", "RSA", "-keysize", "2048", "-sigalg", "SHA256withRSA",
                    "-dname", "CN=" + n + ",O=Test,C=BE", "-ext", "san=email:" + n + "@example.com", "-validity", "3650",
                    "-storetype", "PKCS12", "-keystore", n + ".p12", "-storepass", PASSWORD, "-keypass", PASSWORD);
            keytool(dir, "-exportcert", "-alias", n, "-keystore", n + ".p12", "-storepass", PASSWORD, "-file", n + ".cer");
        }
    }

    private static void keytool(File dir, String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, cmd, 1, args.length);
        List<String> l = Arrays.asList(cmd);
        Process p = new ProcessBuilder(l).directory(dir).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
    }
}
