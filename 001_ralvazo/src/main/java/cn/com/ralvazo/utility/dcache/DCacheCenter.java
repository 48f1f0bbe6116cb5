/*
 * Holds the shared settings for every cache it registers: whether data also goes to Redis, which
 * connection (cluster or pooled single server), an optional message bus, and the namespace. It
 * also does the JSON encoding used for hash fields, values and channel messages. A client creates
 * it with remote on or off, then calls initCluster or initSingle and setNameSpace, and optionally
 * initBus. After that, regCache builds each cache, because Cache reads these settings in its
 * constructor. Names are unique per center.
 */
package cn.com.ralvazo.utility.dcache;

import cn.com.ralvazo.utility.app.bus.IBusCenter;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.jsontype.TypeResolverBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public class DCacheCenter {
    /**
     * Milliseconds; used as the pool wait, the Redis socket timeout and the bus echo timeout.
     */
    public final static int TIMEOUT = 6000;
    /**
     * Static, so every center shares one mapper, and each constructor applies the same
     * configuration to it again.
     */
    private final static ObjectMapper mapper = new ObjectMapper();

    private boolean remote = false;
    private boolean cluster = false;
    private JedisCluster jedisCluster;
    private JedisPool jedisPool;
    private IBusCenter busCenter = null;
    private String nameSpace = "";
    /**
     * Keyed by name only; the namespace is applied to the Redis names, not here.
     */
    private Map<String, Cache> caches = new HashMap<String, Cache>();

    public DCacheCenter(boolean remote) {
        this.remote = remote;
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        // Serializes fields of any visibility and ignores getters, setters and creators, so values
        // need no accessors.
        mapper.setVisibility(mapper.getSerializationConfig().getDefaultVisibilityChecker()
                .withFieldVisibility(JsonAutoDetect.Visibility.ANY).withGetterVisibility(JsonAutoDetect.Visibility.NONE)
                .withSetterVisibility(JsonAutoDetect.Visibility.NONE).withCreatorVisibility(JsonAutoDetect.Visibility.NONE));
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(JsonGenerator.Feature.WRITE_BIGDECIMAL_AS_PLAIN, true);
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        // Fixes the field order of bean output, so an equal bean always encodes to the same
        // hash-field text.
        mapper.configure(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY, true);

        // Adds class names to non-final types through NON_FINAL typing, with one change. A Long
        // also gets its class name, so decoding into Object returns a Long. Without it, a small
        // long like 5L would come back as an Integer, while an Integer, left untyped, still
        // decodes as an Integer.
        TypeResolverBuilder<?> mapTyper = new ObjectMapper.DefaultTypeResolverBuilder(ObjectMapper.DefaultTyping.NON_FINAL) {
            private static final long serialVersionUID = 1L;

            @SuppressWarnings("deprecation")
            @Override
            public boolean useForType(JavaType t) {
                Class<?> rc;
                switch (_appliesFor) {
                // Strips array layers, then falls through to the abstract-or-Object check below.
                case NON_CONCRETE_AND_ARRAYS:
                    while (t.isArrayType()) {
                        t = t.getContentType();
                    }
                    // fall through
                case OBJECT_AND_NON_CONCRETE:
                    return (t.getRawClass() == Object.class) || !t.isConcrete();
                case NON_FINAL:
                    while (t.isArrayType()) {
                        t = t.getContentType();
                    }
                    rc = t.getRawClass();
                    if (rc.equals(Long.class)) {
                        //强制把Long型也当作是非final类型。但不影响Integer的行为
                        return true;
                    }
                    return !t.isFinal(); // includes Object.class
                default:
                    return (t.getRawClass() == Object.class);
                }
            }
        };
        // Class names are written as a property of the JSON object.
        mapTyper.init(JsonTypeInfo.Id.CLASS, null);
        mapTyper.inclusion(JsonTypeInfo.As.PROPERTY);
        mapper.setDefaultTyping(mapTyper);
        try {
            // Encodes and decodes 1 once, so a mapper that cannot round-trip fails here as
            // IllegalStateException rather than at the first cache call.
            byte[] bytes = mapper.writeValueAsBytes(1);
            mapper.readValue(bytes, Object.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // 初始化并使用云缓存集群
    public void initCluster(String... nodeAddresss) {
        // Node strings are host:port; duplicate addresses collapse in the set.
        cluster = true;
        Set<HostAndPort> nodes = new HashSet<HostAndPort>();
        for (String nodeAddress : nodeAddresss) {
            nodes.add(HostAndPort.parseString(nodeAddress));
        }
        this.jedisCluster = new JedisCluster(nodes);
    }

    public JedisCluster getCluster() {
        return jedisCluster;
    }

    // 初始化并使用云缓存单实例
    public void initSingle(String address, String password, int dbIndex) {
        cluster = false;
        HostAndPort hostAndPort = HostAndPort.parseString(address);
        JedisPoolConfig jpc = new JedisPoolConfig();
        // At most 500 pooled connections; a borrower waits up to TIMEOUT ms for one.
        jpc.setMaxTotal(500);
        jpc.setMaxWaitMillis(TIMEOUT);
        this.jedisPool = new JedisPool(jpc, hostAndPort.getHost(), hostAndPort.getPort(), TIMEOUT, password, dbIndex);
    }

    /**
     * Each call borrows a connection that the caller must close.
     */
    public Jedis getSingle() {
        return this.jedisPool.getResource();
    }

    // 初始化并使用消息总线
    public void initBus(IBusCenter busCenter) {
        this.busCenter = busCenter;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    public <K, V> Cache<K, V> regCache(String name, int size) {
        return regCache(name, CacheStrategy.Default, size);
    }

    /**
     * Synchronized so that two registrations of the same name cannot both pass the duplicate
     * check. Default, or any unmatched strategy, yields the plain Cache, which never evicts.
     */
    public synchronized <K, V> Cache<K, V> regCache(String name, CacheStrategy strategy, int size) {
        if (caches.containsKey(name)) {
            throw new RuntimeException("Cache[" + name + "] already registered");
        }
        Cache<K, V> cache;
        switch (strategy) {
        case LeastFrequentlyUsed:
            cache = new LeastFrequentlyUsedCache<K, V>(this, name, size);
            break;
        case LeastRecentlyUsed:
            cache = new LeastRecentlyUsedCache<K, V>(this, name, size);
            break;
        case FirstInFirstOut:
            cache = new FirstInFirstOutCache<K, V>(this, name, size);
            break;
        default:
            cache = new Cache<K, V>(this, name, size);
            break;
        }
        caches.put(name, cache);
        return cache;
    }

    public <K, V> Cache<K, V> getCache(String name) {
        return caches.get(name);
    }

    public boolean isRemote() {
        return remote;
    }

    public boolean isCluster() {
        return cluster;
    }

    public IBusCenter getBusCenter() {
        return busCenter;
    }

    public String encode(Object o) throws JsonProcessingException {
        // Null encodes to null, so a null argument stays null through Redis calls.
        if (o == null) {
            return null;
        }
        return mapper.writeValueAsString(o);
    }

    @SuppressWarnings("unchecked")
    public <T> T decode(String s) throws IOException {
        if (s == null) {
            return null;
        }
        // Text that is not valid typed JSON comes back as the raw string itself instead of
        // failing.
        try {
            return (T) mapper.readValue(s, Object.class);
        } catch (JsonMappingException jme) {
            return (T) s;
        }
    }

    /**
     * Runs a local-only center with no bus, so every get misses. Ten threads time two passes of
     * 10000 lookups that queue on the synchronized get.
     */
    public static void main(String[] args) throws IOException {
        DCacheCenter dCacheCenter = new DCacheCenter(false);
        dCacheCenter.setNameSpace("com.tjyun");
        final Cache<String, HashMap> newsCache = dCacheCenter.regCache("news", 1000000);
        dCacheCenter.regCache("user", 1000000);
        System.out.println("read first");
        for (int t = 0; t < 10; t++) {
            new Thread() {
                public void run() {
                    try {
                        long s = System.currentTimeMillis();
                        for (int i = 0; i < 10000; i++) {
                            HashMap map = newsCache.get("03000000" + i);
                        }
                        System.out.println(System.currentTimeMillis() - s);
                        System.out.println("read second");
                        s = System.currentTimeMillis();
                        for (int i = 0; i < 10000; i++) {
                            HashMap map = newsCache.get("03000000" + i);
                        }
                        System.out.println(System.currentTimeMillis() - s);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        }
    }
}
