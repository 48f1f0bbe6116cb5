/*
 * Wraps one already connected JSch session and opens local port forwards over it; stop()
 * disconnects that session, which ends every forward it carries.
 */
package cn.com.ralvazo.utility.app.tunnel;

import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

public class SSHTunnel {
    private final Session session;

    public SSHTunnel(Session session) {
        this.session = session;
    }

    /**
     * Each call adds one more forward on the same session; JSch failures, such as a local port
     * that is already bound, surface as SSHTunnelException.
     */
    public void forward(int localPort, String remoteHost, int remotePort) throws SSHTunnelException {
        try {
            session.setPortForwardingL(localPort, remoteHost, remotePort);
            System.out.println("local port[" + localPort + "] forward to " +
                remoteHost + ":" + remotePort + " via " + session.getHost() + ":" + session.getPort());
        } catch (JSchException e) {
            throw new SSHTunnelException(e);
        }
    }

    public void stop() {
        if (session.isConnected()) {
            session.disconnect();
        }
    }
}
