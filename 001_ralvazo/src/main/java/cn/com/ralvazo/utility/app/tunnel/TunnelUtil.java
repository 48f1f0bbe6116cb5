/*
 * Reads tunnel settings from tunnel.properties on the classpath, decrypts values stored encrypted,
 * and drives SSHTunnelManager to connect each listed tunnel and open its forwards. init() must run
 * first: it fills the in-memory properties and at once rewrites the file so secret-named values
 * are stored encrypted. startTunnels() acts only when tunnel.on is true. The in-memory values stay
 * decrypted, since each save encrypts a copy.
 */
package cn.com.ralvazo.utility.app.tunnel;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.globalparam.impl.Pub3PasswordUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Properties;

public class TunnelUtil {
    private static final String SEED = "9219687f37195d80";
    /**
     * The leading slash makes getResource search from the classpath root rather than from this
     * class's package.
     */
    private static final String CONF_FILE_NAME = "/tunnel.properties";
    /**
     * Matched case-insensitively as substrings of property names to pick the values that are
     * encrypted on save.
     */
    private static final String[] ENC_NAMES = new String[] { "passphrase", "password" };
    private final URL confUrl;
    private final String confPath;
    private final File confFile;
    private Pub3PasswordUtil passUtil;
    private Properties p = new Properties();

    public TunnelUtil() {
        this.passUtil = Pub3PasswordUtil.getInstance(SEED);
        this.confUrl = getClass().getResource(CONF_FILE_NAME);
        // The URL path becomes a file path with %20 restored to spaces. A resource packed inside a
        // jar gives a path that is not an existing file, so init treats it as absent.
        this.confPath = confUrl == null ? null : Beans.strUtil.replaceAll(confUrl.getPath(), "%20", " ");
        this.confFile = confPath == null ? null : new File(confPath);
    }

    public void init() throws Exception {
        if (confFile == null || !confFile.exists()) {
            return;
        }
        // Loading and then saving at once replaces plain-text secrets in the file with encrypted
        // ones on the first start, when passUtil.isEncrypt() is true.
        loadConfig();

        saveConfig();
    }

    public void startTunnels() throws Exception {
        boolean tunnelOn = Boolean.parseBoolean(p.getProperty("tunnel.on", "false"));
        if (!tunnelOn) {
            return;
        }

        // When true, host key checking is off for this run so unknown servers are accepted; once
        // all tunnels succeed, the flag is written back as false.
        boolean sshInitKnownHosts = Boolean.parseBoolean(p.getProperty("ssh.initKnownHosts", "false"));

        // init ssh
        String knownHostsFile = p.getProperty("ssh.knownHostsFile");
        if (Beans.strUtil.isEmpty(knownHostsFile)) {
            throw new Exception(CONF_FILE_NAME + " [ssh.knownHostsFile] is empty");
        }
        SSHTunnelManager.setStrictHostKeyChecking(!sshInitKnownHosts);
        SSHTunnelManager.setKnownHosts(knownHostsFile);

        // Names are not trimmed. A missing list splits into one empty name, which then fails with
        // "invalid port : [null]".
        String[] tunnels = p.getProperty("tunnel.list", "").split(",");

        for (String tunnel : tunnels) {
            System.out.println("creating tunnel : [" + tunnel + "]");
            String host = p.getProperty("tunnel." + tunnel + ".host");
            String port = p.getProperty("tunnel." + tunnel + ".port");
            String user = p.getProperty("tunnel." + tunnel + ".user");
            int iPort;
            try {
                iPort = Integer.parseInt(port);
            } catch (NumberFormatException e) {
                throw new Exception("invalid port : [" + port + "]");
            }
            if (iPort > 65535 || iPort < 1) {
                throw new Exception("invalid port : [" + port + "]");
            }

            String key = p.getProperty("tunnel." + tunnel + ".key");
            String passphrase = p.getProperty("tunnel." + tunnel + ".passphrase");

            // A non-empty key path selects public key login: the identity goes into the shared
            // JSch, and a null password is passed so createTunnel allows only publickey.
            if (!Beans.strUtil.isEmpty(key)) {
                System.out.println("using key authentication : [" + key + "]");

                if (!Beans.strUtil.isEmpty(passphrase)) {
                    SSHTunnelManager.addIdentity(key, passphrase);
                } else {
                    SSHTunnelManager.addIdentity(key);
                }

                SSHTunnelManager.createTunnel(tunnel, host, iPort, user, null);
            } else {
                System.out.println("using password authentication, warning");
                String password = p.getProperty("tunnel." + tunnel + ".password");

                SSHTunnelManager.createTunnel(tunnel, host, iPort, user, password);
            }

            SSHTunnel sshTunnel = SSHTunnelManager.getTunnel(tunnel);

            if (sshTunnel == null) {
                throw new Exception("create tunnel error : [" + tunnel + "]");
            }

            // An entry such as tunnel.db.forward.13306=dbhost:3306 binds local port 13306 to
            // dbhost:3306 through tunnel db; the local port is the last dot-separated part of the
            // name.
            for (String propName : p.stringPropertyNames()) {
                if (propName.startsWith("tunnel." + tunnel + ".forward.")) {
                    String[] nameArr = propName.split("\\.");

                    int iLocalPort;
                    try {
                        iLocalPort = Integer.parseInt(nameArr[nameArr.length - 1]);
                    } catch (NumberFormatException e) {
                        throw new Exception("tunnel[" + tunnel + "] forward invalid port : ["
                                + nameArr[nameArr.length - 1] + "]");
                    }
                    if (iLocalPort > 65535 || iLocalPort < 1) {
                        throw new Exception(propName + " invalid local port");
                    }

                    // The value must split on ':' into exactly a host and a port, so a value with
                    // more colons is rejected.
                    String[] valueArr = p.getProperty(propName).split(":");
                    if (valueArr.length != 2) {
                        throw new Exception(propName + " invalid value : [" + p.getProperty(propName) + "]");
                    }
                    int iRemotePort;
                    try {
                        iRemotePort = Integer.parseInt(valueArr[1]);
                    } catch (NumberFormatException e) {
                        throw new Exception(propName + " invalid tunnel[" + tunnel + "] forward invalid port : ["
                                + valueArr[1] + "]");
                    }
                    if (iRemotePort > 65535 || iRemotePort < 1) {
                        throw new Exception(propName + " invalid remote port [" + iRemotePort + "]");
                    }

                    sshTunnel.forward(iLocalPort, valueArr[0], iRemotePort);
                }
            }
        }

        if (sshInitKnownHosts) {
            System.out.println("All tunnel created success, auto set ssh.initKnownHosts to false");
            p.setProperty("ssh.initKnownHosts", "false");
            saveConfig();
        } else {
            System.out.println("All tunnel created success");
        }
    }

    /**
     * Any value that isEncryptString recognises is decrypted, whatever its property name.
     */
    private void loadConfig() throws Exception {
        p.load(confUrl.openStream());
        for (String name : p.stringPropertyNames()) {
            if (passUtil.isEncryptString(p.getProperty(name))) {
                p.setProperty(name, passUtil.decryptPassword(p.getProperty(name)));
            }
        }
    }

    private void saveConfig() throws Exception {
        // Works on a clone, so p keeps plain values for later use, such as the second save in
        // startTunnels.
        Properties pn = (Properties) p.clone();
        for (String name : pn.stringPropertyNames()) {
            if (needEncrypt(name) && passUtil.isEncrypt()) {
                pn.setProperty(name, passUtil.encrypt(pn.getProperty(name)));
            }
        }

        try (FileOutputStream out = new FileOutputStream(confFile)) {
            pn.store(out, null);
            System.out.println(CONF_FILE_NAME + " saved");
        }
    }

    private boolean needEncrypt(String name) {
        if (Beans.strUtil.isEmpty(name)) {
            return false;
        }
        for (String encName : ENC_NAMES) {
            // For example, tunnel.db.Passphrase lowercases to contain passphrase and is encrypted;
            // tunnel.db.key matches neither name and is saved as it is.
            if (name.toLowerCase().indexOf(encName) > -1) {
                return true;
            }
        }
        return false;
    }
}
