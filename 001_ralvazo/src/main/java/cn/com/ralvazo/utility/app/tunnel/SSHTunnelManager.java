/*
 * Holds one JSch instance and a registry of named tunnels for the whole JVM. Callers load known
 * hosts, add key identities and set strict host key checking before createTunnel, because each
 * session built there reads that shared state when it connects. createTunnel connects with up to
 * three attempts, wraps the session in an SSHTunnel and registers it by name. getTunnel reads the
 * registry, and stopAll, also run from a shutdown hook, disconnects each entry.
 */
package cn.com.ralvazo.utility.app.tunnel;

import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SSHTunnelManager {
    private static final JSch jsch = new JSch();
    /**
     * A concurrent map, so getTunnel and stopAll can read it without the lock that createTunnel
     * holds. stopAll leaves entries in place.
     */
    private static final ConcurrentHashMap<String, SSHTunnel> tunnels = new ConcurrentHashMap<>();
    /**
     * Read as each session is built; false makes new sessions accept host keys that are not in the
     * known hosts file.
     */
    private static boolean strictHostKeyChecking = true;

    static {
        // Registered once, when the class loads, so open tunnels are disconnected when the JVM
        // shuts down.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                SSHTunnelManager.stopAll();
            }
        });
    }

    /**
     * Loads the file into the shared JSch and prints each stored key's host, type and fingerprint.
     * The strict flag it prints is the value set before this call.
     */
    public static void setKnownHosts(String filename) throws SSHTunnelException {
        try {
            jsch.setKnownHosts(filename);
            HostKeyRepository hkr = jsch.getHostKeyRepository();
            HostKey[] hks = hkr.getHostKey();
            if (hks != null) {
                System.out.println("Host keys in " + hkr.getKnownHostsRepositoryID());
                for (int i = 0; i < hks.length; i++) {
                    HostKey hk = hks[i];
                    System.out.println(hk.getHost() + " " + hk.getType() + " " + hk.getFingerPrint(jsch));
                }
                System.out.println("");
            }
            System.out.println("StrictHostKeyChecking : " + strictHostKeyChecking);
        } catch (JSchException e) {
            throw new SSHTunnelException(e);
        }
    }

    public static void addIdentity(String prvkey) throws SSHTunnelException {
        try {
            jsch.addIdentity(prvkey);
        } catch (JSchException e) {
            throw new SSHTunnelException(e);
        }
    }

    public static void addIdentity(String prvkey, String passphrase) throws SSHTunnelException {
        try {
            jsch.addIdentity(prvkey, passphrase);
        } catch (JSchException e) {
            throw new SSHTunnelException(e);
        }
    }

    public static void addIdentity(String prvkey, byte[] passphrase) throws SSHTunnelException {
        try {
            jsch.addIdentity(prvkey, passphrase);
        } catch (JSchException e) {
            throw new SSHTunnelException(e);
        }
    }

    public static boolean isStrictHostKeyChecking() {
        return strictHostKeyChecking;
    }

    public static void setStrictHostKeyChecking(boolean strictHostKeyChecking) {
        SSHTunnelManager.strictHostKeyChecking = strictHostKeyChecking;
        System.out.println("StrictHostKeyChecking : " + strictHostKeyChecking);
    }

    /**
     * Synchronized so two callers cannot both miss the registry check and connect the same name
     * twice. An existing name returns its tunnel unchanged and ignores the host, port and
     * credentials passed. A null password limits login to public keys from added identities.
     */
    public static synchronized SSHTunnel createTunnel(String name, String host, int port,
                                         String username, String password)
            throws SSHTunnelException {

        if (tunnels.containsKey(name)) {
            return tunnels.get(name);
        }

        System.out.println("SSHTunnel[" + name + "] creating : " + username + "@" + host + ":" + port +
                " identified by " + (password == null ? "key" : "password"));


        Session connectedSession = null;

        // Three attempts with no pause between them; each builds a fresh Session, and the first
        // successful connect ends the loop.
        for (int i = 0; i < 3; i++) {
            try {
                Session session = jsch.getSession(username, host, port);
                if (password == null) {
                    session.setConfig("PreferredAuthentications", "publickey");
                } else {
                    session.setPassword(password);
                }
                if (!isStrictHostKeyChecking()) {
                    session.setConfig("StrictHostKeyChecking", "no");
                }
                session.connect();
                connectedSession = session;
                break;
            } catch (JSchException e) {
                System.out.println("connect error " + (i + 1) + " : " + e.getLocalizedMessage());
                e.printStackTrace();
            }
        }

        // Reached only when all three attempts threw; their causes appear only in the printed
        // stack traces.
        if (connectedSession == null) {
            throw new SSHTunnelException("connect fail after retry");
        }

        SSHTunnel tunnel = new SSHTunnel(connectedSession);

        tunnels.put(name, tunnel);

        System.out.println("SSHTunnel[" + name + "] created ");

        return tunnel;
    }

    public static SSHTunnel getTunnel(String name) {
        return tunnels.get(name);
    }

    /**
     * Iterating the concurrent map's view does not fail if tunnels are added meanwhile; stop()
     * skips sessions that are already disconnected.
     */
    public static void stopAll() {
        for (Map.Entry<String, SSHTunnel> me : tunnels.entrySet()) {
            me.getValue().stop();
            System.out.println("SSHTunnel[" + me.getKey() + "] disconnected");
        }
    }

}
