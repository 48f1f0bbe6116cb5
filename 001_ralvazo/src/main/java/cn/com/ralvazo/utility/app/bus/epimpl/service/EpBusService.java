/*
 * Keeps a Netty client connection to one bus endpoint described by a TGlobalBusVo and exchanges
 * Java-serialized BusDataPackageVo objects over it. The constructor collects the local IPv4
 * addresses and then calls connect(), which builds a pipeline of ObjectEncoder, a class-restricted
 * ObjectDecoder and this same handler instance. When a channel becomes active, channelActive sends
 * a login package carrying an MD5 checksum. Each received package goes to the registered receiver
 * on its own thread, tracked by message id. A failed connect or a dropped channel schedules
 * connect() again after a fixed delay, so the maps and the receiver in this instance survive
 * reconnects.
 */
package cn.com.ralvazo.utility.app.bus.epimpl.service;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.bus.IBusReceiverAdapter;
import cn.com.ralvazo.utility.app.bus.config.ConfigBus;
import cn.com.ralvazo.utility.app.bus.epimpl.consts.EpBusConsts;
import cn.com.ralvazo.utility.app.bus.impl.enums.EnumBusMsgSendMode;
import cn.com.ralvazo.utility.app.bus.impl.vo.common.BusDataPackageVo;
import cn.com.ralvazo.utility.app.bus.impl.vo.table.TGlobalBusVo;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.file.XmlConfig;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.serialization.ClassResolver;
import io.netty.handler.codec.serialization.ClassResolvers;
import io.netty.handler.codec.serialization.ObjectDecoder;
import io.netty.handler.codec.serialization.ObjectEncoder;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketAddress;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Date;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 总线Netty客户端实现
 */
@ChannelHandler.Sharable
public class EpBusService extends SimpleChannelInboundHandler<BusDataPackageVo> {

    private static SysLogger log = SysLogger.getLogger(EpBusService.class);
    /**
     * One mapper is shared by all instances; it is only used here to write the login map as a JSON
     * string.
     */
    private static ObjectMapper mapper = new ObjectMapper();
    // 总线数据包中会出现的类：数据包本身、发送方式枚举、发送时间，数据为字符串或byte[]
    private static final Set<String> PACKAGE_CLASSES = new HashSet<String>(Arrays.asList(BusDataPackageVo.class.getName(),
            EnumBusMsgSendMode.class.getName(), Enum.class.getName(), Date.class.getName(), String.class.getName(), byte[].class.getName()));
    /**
     * The decoder resolves every class name it reads from the stream through this resolver, so a
     * package naming any class outside PACKAGE_CLASSES fails with a SecurityException instead of
     * being loaded.
     */
    private static final ClassResolver PACKAGE_CLASS_RESOLVER = new ClassResolver() {
        private final ClassResolver loader = ClassResolvers.cacheDisabled(null);

        public Class<?> resolve(String className) throws ClassNotFoundException {
            if (!PACKAGE_CLASSES.contains(className)) {
                throw new SecurityException("总线数据包中不允许的类：" + className);
            }
            // Names that pass the check are handed to Netty's uncached resolver, so a class is
            // looked up again each time.
            return loader.resolve(className);
        }
    };

    /**
     * Supplies the ip, port, bus id and login credentials used by connect() and channelActive.
     */
    private TGlobalBusVo busVo;
    private String progId;
    private Channel channel = null;
    private IBusReceiverAdapter receiver = null;
    /**
     * Neither echo map is read or written in this class; they are created synchronized and handed
     * out through the getters.
     */
    private final Map<String, Object> echoDatas = Collections.synchronizedMap(new HashMap<String, Object>());
    private final Map<String, Object> echoLocks = Collections.synchronizedMap(new HashMap<String, Object>());
    /**
     * Both maps are keyed by message id and hold an entry only while a receiver thread for that
     * message is running.
     */
    private final Map<String, Thread> thdProcs = new ConcurrentHashMap<String, Thread>();
    private final Map<String, Long> thdProcTimes = new ConcurrentHashMap<String, Long>();

    /**
     * The 16-thread I/O group is reused by every connect() attempt, so a reconnect does not create
     * new threads.
     */
    private EventLoopGroup workerGroup = new NioEventLoopGroup(16);
    /**
     * Every retry runs on this single thread, so a pending retry sleeps and reconnects before the
     * next one can start.
     */
    private ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    private String allAddress = "";

    public EpBusService(final TGlobalBusVo busVo, final String progId) {
        this.busVo = busVo;
        this.progId = progId;
        try {
            StringBuffer sAddress = new StringBuffer();
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface itfc = interfaces.nextElement();
                Enumeration<InetAddress> addresses = itfc.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // Only non-loopback IPv4 addresses are kept, joined as "a, b, ", and the
                    // result is used as the login clientInfo fallback.
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        sAddress.append(address.getHostAddress()).append(", ");
                    }
                }
            }
            // Strips the trailing ", "; with no matching address the length is 0 and allAddress
            // stays empty.
            if (sAddress.length() > 2) {
                this.allAddress = sAddress.substring(0, sAddress.length() - 2);
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        // Connecting from the constructor means packages may arrive before setReceiver is called;
        // channelRead0 then only logs them.
        this.connect();
    }
    /**
     * 连接
     */
    private void connect() {
        final EpBusService service = this;
        try {
            // An old channel is closed first so a retry never leaves two open connections feeding
            // this shared handler.
            if (this.channel != null) {
                try {
                    this.channel.close().sync();
                } catch (Exception ex) {
                    log.error("总线连接前尝试断开现有连接失败，可能是已经断开了", ex);
                }
            }

            Bootstrap b = new Bootstrap();
            b.group(workerGroup);
            b.channel(NioSocketChannel.class);
            b.option(ChannelOption.SO_KEEPALIVE, true);
            b.handler(new ChannelInitializer<SocketChannel>() {
                @Override
                public void initChannel(SocketChannel ch) throws Exception {
                    ch.pipeline().addLast(new ObjectEncoder());
                    // Frames up to 500 * 1024 * 1024 = 524,288,000 bytes are accepted.
                    ch.pipeline().addLast(new ObjectDecoder(500 * 1024 * 1024, PACKAGE_CLASS_RESOLVER));
                    // The same instance is added to every new channel, which is what the @Sharable
                    // annotation allows.
                    ch.pipeline().addLast(service);
                }
            });

            // Start the client.
            ChannelFuture f = b.connect(busVo.getIp(), busVo.getPort()).sync();
            this.channel = f.channel();

            log.debug("已连接总线，尝试登录");
        } catch (Exception e) {
            log.error("总线[" + this.busVo.getBusId() + "]连接失败：" + this.busVo.getIp() + ":" + this.busVo.getPort(), e);
            // The retry calls connect() again, and connect() schedules another retry if that
            // attempt also fails, so attempts repeat until one succeeds.
            executor.execute(new Runnable() {
                public void run() {
                    try {
                        TimeUnit.MILLISECONDS.sleep(ConfigBus.MAX_AUTO_CONNECT_RETRY_TIME);
                        try {
                            connect();
                        } catch (Exception e1) {
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * Needs a channel from a successful connect(); until then channel is null.
     */
    public void sendData(BusDataPackageVo vo) {
        channel.writeAndFlush(vo);
    }

    /**
     * Ignores both arguments, so every package is treated as wanted.
     */
    public boolean needTheMsg(BusDataPackageVo dataPackage, String progId) {
        return true;
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // Closing the channel fires channelInactive, which schedules the reconnect.
        ctx.close().sync();
        log.error("总线[" + this.busVo.getBusId() + "]发生异常：" + this.busVo.getIp() + ":" + this.busVo.getPort(), cause);
        cause.printStackTrace();
    }

    /**
     * 注册消息处理者
     */
    public void setReceiver(IBusReceiverAdapter receiver) {
        this.receiver = receiver;
    }


    @Override
    protected void channelRead0(ChannelHandlerContext ctx, final BusDataPackageVo vo) throws Exception {
        if (this.receiver != null) {
            // Each message gets a new thread, so a slow receiver does not hold up the I/O thread
            // or other messages.
            Thread thdProcess = new Thread() {
                @Override
                public void run() {
                    try {
                        receiver.onReceive(vo);
                    } catch (Exception e) {
                        log.error(vo.getMessageId() + " 处理失败。", e);
                    } finally {
                        // Removal in finally clears tracking whether onReceive returns or throws;
                        // a second message with the same id would overwrite the entries and lose
                        // them when either thread finishes.
                        getThdProcs().remove(vo.getMessageId());
                        getThdProcTimes().remove(vo.getMessageId());
                    }
                }
            };
            // Entries are stored before start() so the thread's finally cannot remove them before
            // they are added.
            getThdProcs().put(vo.getMessageId(), thdProcess);
            getThdProcTimes().put(vo.getMessageId(), System.currentTimeMillis());
            thdProcess.start();
        } else {
            log.debug(new Date() + ":==========收到消息==========" + vo.getMessageId() + "，但没有处理器 ==========");
        }
    }

    private void showProcessingThread() {
        StringBuffer sb = new StringBuffer();
        HashSet<String> keySet = new HashSet<String>();
        // The keys are copied first because threads may remove entries during the loop; a removed
        // key yields null and is skipped.
        keySet.addAll(getThdProcTimes().keySet());
        for (String k : keySet) {
            Long v = getThdProcTimes().get(k);
            if (v != null) {
                // Each running message prints as "|-id<TAB>elapsed ms", where elapsed is now minus
                // the start time stored in channelRead0.
                sb.append("|-").append(k).append('\t').append(System.currentTimeMillis() - v).append("ms").append(System.lineSeparator());
            }
        }

        log.debug(sb.toString());
    }

    private String toJson(Object obj) throws Exception {
        try {
            return mapper.writeValueAsString(obj);
        } catch (Exception e) {
            throw new Exception("对象转json发生错误", e);
        }
    }


    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        // ---------------------------------------
        // 登录系统总线
        // ---------------------------------------
        try {
            // 发送登录数据包
            BusDataPackageVo pkgVo = new BusDataPackageVo();
            pkgVo.setBusId(this.busVo.getBusId());
            pkgVo.setMessageId(Beans.strUtil.getUUID());
            pkgVo.setSendDate(new Date());
            pkgVo.setSenderId(this.progId);
            pkgVo.setSendMode(EnumBusMsgSendMode.login);

            // The time is bucketed by EpBusConsts.LOGIN_TIME_INTERVAL, so any two logins in the
            // same bucket send the same timestamp string.
            String timestamp = (System.currentTimeMillis() / EpBusConsts.LOGIN_TIME_INTERVAL) + "";
            String busid = busVo.getBusId();
            String token = busVo.getUserName();
            String seed = busVo.getPassWord();
            // Math.random() * -0x10000001 lies in (-268435457, 0], the int cast truncates it to
            // -268435456..0, and adding 0x10000000 gives 0..268435456. For example 0.5 gives
            // -134217728, then 134217728, which is "8000000".
            String noncestr = Integer.toHexString((int) (Math.random() * (-0x10000001)) + 0x10000000);

            HashMap<String, String> loginData = new HashMap<String, String>();
            loginData.put("timestamp", timestamp);
            loginData.put("busid", busid);
            loginData.put("token", token);
            loginData.put("noncestr", noncestr);
            // The checksum covers timestamp:busid:token:noncestr:seed; the seed itself is not put
            // in the map.
            loginData.put("checksum", Beans.md5.getMD5(new StringBuffer(timestamp)
                    .append(":").append(busid)
                    .append(":").append(token)
                    .append(":").append(noncestr)
                    .append(":").append(seed).toString()));
            SocketAddress localAddress = ctx.channel().localAddress();
            // Prefers the exact local ip:port of this socket and falls back to the list built in
            // the constructor.
            if (localAddress instanceof InetSocketAddress) {
                InetSocketAddress address = (InetSocketAddress) localAddress;
                loginData.put("clientInfo", address.getAddress().getHostAddress() + ":" + address.getPort());
            } else {
                loginData.put("clientInfo", allAddress);
            }

            pkgVo.setData(toJson(loginData));

            // on the channel just opened: this.channel is set by connect() only after the connect
            // future completes, which may be after this event
            ctx.writeAndFlush(pkgVo);
            log.debug(this.busVo.getBusId() + " 登录成功");
        } catch (Exception e) {
            log.error(this.busVo.getBusId() + " 登录失败", e);
        }
    }

    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        // Every disconnect, including one caused by exceptionCaught, leads to a delayed connect()
        // on the retry executor.
        ctx.close().sync();
        log.error("总线连接已断开");
        executor.execute(new Runnable() {
            public void run() {
                try {
                    TimeUnit.MILLISECONDS.sleep(ConfigBus.MAX_AUTO_CONNECT_RETRY_TIME);
                    try {
                        connect();
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public Map<String, Object> getEchoDatas() {
        return echoDatas;
    }

    public Map<String, Object> getEchoLocks() {
        return echoLocks;
    }

    public Map<String, Thread> getThdProcs() {
        return thdProcs;
    }

    public Map<String, Long> getThdProcTimes() {
        return thdProcTimes;
    }

    private String toXml(Object obj) throws Exception {
        try {
            // A byte[] is decoded with the charset from a new XmlConfig, and any other object uses
            // toString(). A null obj throws NullPointerException, which is rethrown wrapped in an
            // Exception along with any other failure.
            if (obj instanceof byte[]) {
                XmlConfig config = new XmlConfig();
                byte[] bs = (byte[])obj;
                return new String(bs, config.getCharset());
            } else {
                return obj.toString();
            }
        } catch (Exception e) {
            throw new Exception("byte[]转xml发生错误", e);
        }
    }
}
