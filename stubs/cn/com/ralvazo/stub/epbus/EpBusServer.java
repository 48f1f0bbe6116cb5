/*
 * Stand-in for the Ep bus server that EpBusService (AppBeans.getEpBusCenter(name)) connects to; the
 * real server is not to be had here. Own code on netty 4.1, written from EpBusService,
 * EpBusSenderAdapter and EpBusReceiverAdapter: Java-serialised BusDataPackageVo over
 * ObjectEncoder/ObjectDecoder. A client first sends a login package whose data is the JSON that
 * EpBusService builds (timestamp in 5-minute steps, busid, token, noncestr, checksum =
 * md5(timestamp:busid:token:noncestr:seed)); the server checks it against the account of that bus
 * (token = user name, seed = password) and closes the connection when it does not match. After
 * login a client is known by the bus id it logged in with. broadcast goes to every other client
 * on the package's bus id, p2p and echo to one of them (in turn), reply goes back to the client
 * that sent the echo with that message id, ping is answered with pong, and pingClients() pings
 * every client (their pongs are counted).
 * Run: java cn.com.ralvazo.stub.epbus.EpBusServer <port> <busId>=<token>:<seed> [<busId>=<token>:<seed> ...]
 */
package cn.com.ralvazo.stub.epbus;

import cn.com.ralvazo.utility.app.bus.impl.enums.EnumBusMsgSendMode;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.serialization.ClassResolvers;
import io.netty.handler.codec.serialization.ObjectDecoder;
import io.netty.handler.codec.serialization.ObjectEncoder;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

@ChannelHandler.Sharable
public class EpBusServer extends SimpleChannelInboundHandler<BusDataPackageVo> {

	/** Step of the login timestamp, as EpBusConsts.LOGIN_TIME_INTERVAL. */
	private static final long LOGIN_STEP = 5 * 60 * 1000L;

	private final ObjectMapper mapper = new ObjectMapper();
	private final Map<String, String[]> accounts = new ConcurrentHashMap<String, String[]>();
	/** Logged-in channels: {busId, progId}. */
	private final Map<Channel, String[]> sessions = new ConcurrentHashMap<Channel, String[]>();
	/** Message id of each echo still waiting for its reply -> the channel that sent it. */
	private final Map<String, Channel> echoFrom = new ConcurrentHashMap<String, Channel>();
	private final AtomicInteger turn = new AtomicInteger();
	private final AtomicInteger refused = new AtomicInteger();
	private final AtomicInteger pongs = new AtomicInteger();
	private EventLoopGroup boss;
	private EventLoopGroup workers;
	private Channel serverChannel;

	/** Adds or replaces the account of a bus: the user name (token) and password (seed) of t_global_bus. */
	public EpBusServer addAccount(String busId, String token, String seed) {
		accounts.put(busId, new String[] { token, seed });
		return this;
	}

	/** Listens on 127.0.0.1:port (0 = a free port) and returns the port. */
	public synchronized int start(int port) throws InterruptedException {
		boss = new NioEventLoopGroup(1);
		workers = new NioEventLoopGroup(4);
		final EpBusServer handler = this;
		ServerBootstrap b = new ServerBootstrap().group(boss, workers).channel(NioServerSocketChannel.class)
				.option(ChannelOption.SO_REUSEADDR, true)
				.childHandler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch) {
						ch.pipeline().addLast(new ObjectEncoder());
						ch.pipeline().addLast(new ObjectDecoder(500 * 1024 * 1024,
								ClassResolvers.cacheDisabled(EpBusServer.class.getClassLoader())));
						ch.pipeline().addLast(handler);
					}
				});
		serverChannel = b.bind("127.0.0.1", port).sync().channel();
		return ((InetSocketAddress) serverChannel.localAddress()).getPort();
	}

	public synchronized void stop() {
		if (serverChannel != null) {
			serverChannel.close().syncUninterruptibly();
			for (Channel ch : sessions.keySet()) {
				ch.close();
			}
			workers.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS).syncUninterruptibly();
			boss.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS).syncUninterruptibly();
			serverChannel = null;
			sessions.clear();
			echoFrom.clear();
		}
	}

	/** "busId/progId" of each logged-in client. */
	public List<String> getClients() {
		List<String> result = new ArrayList<String>();
		for (String[] s : sessions.values()) {
			result.add(s[0] + "/" + s[1]);
		}
		return result;
	}

	public int getRefusedLogins() {
		return refused.get();
	}

	public int getPongs() {
		return pongs.get();
	}

	/** Sends a ping to every logged-in client; EpBusReceiverAdapter answers with pong. */
	public void pingClients() {
		for (Map.Entry<Channel, String[]> e : sessions.entrySet()) {
			e.getKey().writeAndFlush(control(e.getValue()[0], EnumBusMsgSendMode.ping, null));
		}
	}

	@Override
	protected void channelRead0(ChannelHandlerContext ctx, BusDataPackageVo pkg) throws Exception {
		Channel from = ctx.channel();
		String[] session = sessions.get(from);
		if (session == null) {
			if (EnumBusMsgSendMode.login.equals(pkg.getSendMode()) && loginOk(pkg)) {
				sessions.put(from, new String[] { pkg.getBusId(), pkg.getSenderId() });
				log("login " + pkg.getBusId() + "/" + pkg.getSenderId() + " from " + from.remoteAddress());
			} else {
				refused.incrementAndGet();
				log("refused " + pkg.getSendMode() + " of " + pkg.getBusId() + "/" + pkg.getSenderId() + " from " + from.remoteAddress());
				ctx.close();
			}
			return;
		}
		EnumBusMsgSendMode mode = pkg.getSendMode();
		if (EnumBusMsgSendMode.ping.equals(mode)) {
			BusDataPackageVo pong = control(session[0], EnumBusMsgSendMode.pong, "clients=" + sessions.size());
			from.writeAndFlush(pong);
		} else if (EnumBusMsgSendMode.pong.equals(mode)) {
			pongs.incrementAndGet();
		} else if (EnumBusMsgSendMode.broadcast.equals(mode)) {
			for (Channel to : clientsOf(pkg.getBusId(), from)) {
				to.writeAndFlush(pkg);
			}
		} else if (EnumBusMsgSendMode.p2p.equals(mode) || EnumBusMsgSendMode.echo.equals(mode)) {
			List<Channel> targets = clientsOf(pkg.getBusId(), from);
			if (targets.isEmpty()) {
				log("no client on bus " + pkg.getBusId() + " for " + mode + " " + pkg.getMessageId());
				return;
			}
			if (EnumBusMsgSendMode.echo.equals(mode)) {
				echoFrom.put(pkg.getMessageId(), from);
			}
			targets.get((turn.getAndIncrement() & Integer.MAX_VALUE) % targets.size()).writeAndFlush(pkg);
		} else if (EnumBusMsgSendMode.reply.equals(mode)) {
			Channel to = echoFrom.remove(pkg.getMessageId());
			if (to != null && to.isActive()) {
				to.writeAndFlush(pkg);
			} else {
				log("reply " + pkg.getMessageId() + " has no waiting sender");
			}
		} else {
			log("ignored " + mode + " from " + session[0] + "/" + session[1]);
		}
	}

	@Override
	public void channelInactive(ChannelHandlerContext ctx) {
		Channel ch = ctx.channel();
		String[] s = sessions.remove(ch);
		if (s != null) {
			log("left " + s[0] + "/" + s[1]);
		}
		echoFrom.values().removeIf(c -> c == ch);
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
		log("closing " + ctx.channel().remoteAddress() + ": " + cause);
		ctx.close();
	}

	private boolean loginOk(BusDataPackageVo pkg) {
		try {
			@SuppressWarnings("unchecked")
			Map<String, String> data = mapper.readValue(String.valueOf(pkg.getData()), Map.class);
			String busId = data.get("busid");
			String[] account = accounts.get(busId);
			if (account == null || !busId.equals(pkg.getBusId()) || !account[0].equals(data.get("token"))) {
				return false;
			}
			long step = Long.parseLong(data.get("timestamp"));
			if (Math.abs(System.currentTimeMillis() / LOGIN_STEP - step) > 1) {
				return false;
			}
			String expected = md5(data.get("timestamp") + ":" + busId + ":" + account[0] + ":" + data.get("noncestr") + ":" + account[1]);
			return expected.equalsIgnoreCase(data.get("checksum"));
		} catch (Exception e) {
			return false;
		}
	}

	private List<Channel> clientsOf(String busId, Channel except) {
		List<Channel> result = new ArrayList<Channel>();
		for (Map.Entry<Channel, String[]> e : sessions.entrySet()) {
			if (e.getKey() != except && e.getValue()[0].equals(busId) && e.getKey().isActive()) {
				result.add(e.getKey());
			}
		}
		return result;
	}

	private static BusDataPackageVo control(String busId, EnumBusMsgSendMode mode, Object data) {
		BusDataPackageVo p = new BusDataPackageVo();
		p.setBusId(busId);
		p.setMessageId(UUID.randomUUID().toString());
		p.setSenderId("ep_bus_server");
		p.setListenerIdOrMask(mode.name());
		p.setSendMode(mode);
		p.setSendDate(new Date());
		p.setData(data);
		return p;
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static void log(String s) {
		System.out.println(new Date() + " [EpBusServer] " + s);
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.out.println("usage: EpBusServer <port> <busId>=<token>:<seed> [...]");
			return;
		}
		EpBusServer server = new EpBusServer();
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('='), colon = args[i].indexOf(':', eq);
			server.addAccount(args[i].substring(0, eq), args[i].substring(eq + 1, colon), args[i].substring(colon + 1));
		}
		System.out.println("Ep bus stand-in listening on 127.0.0.1:" + server.start(Integer.parseInt(args[0])));
	}
}
