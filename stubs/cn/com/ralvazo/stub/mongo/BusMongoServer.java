/*
 * Stand-in: MongoDB is not packaged here, so the Mongo bus runs against this small working MongoDB
 * host built on de.bwaldvogel mongo-java-server, with the parts the bus needs added (see below).
 */
package cn.com.ralvazo.stub.mongo;

import de.bwaldvogel.mongo.MongoDatabase;
import de.bwaldvogel.mongo.backend.AbstractSynchronizedMongoCollection;
import de.bwaldvogel.mongo.backend.CollectionOptions;
import de.bwaldvogel.mongo.backend.CursorRegistry;
import de.bwaldvogel.mongo.backend.DocumentWithPosition;
import de.bwaldvogel.mongo.backend.QueryResult;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.backend.memory.MemoryDatabase;
import de.bwaldvogel.mongo.bson.Document;
import de.bwaldvogel.mongo.exception.MongoServerError;
import de.bwaldvogel.mongo.wire.MongoDatabaseHandler;
import de.bwaldvogel.mongo.wire.MongoExceptionHandler;
import de.bwaldvogel.mongo.wire.MongoWireMessageEncoder;
import de.bwaldvogel.mongo.wire.MongoWireProtocolHandler;
import de.bwaldvogel.mongo.wire.MongoWireReplyEncoder;
import de.bwaldvogel.mongo.wire.message.ClientRequest;
import de.bwaldvogel.mongo.wire.message.MongoDelete;
import de.bwaldvogel.mongo.wire.message.MongoGetMore;
import de.bwaldvogel.mongo.wire.message.MongoInsert;
import de.bwaldvogel.mongo.wire.message.MongoQuery;
import de.bwaldvogel.mongo.wire.message.MongoUpdate;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Stream;

import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * MongoDB host for the bus: de.bwaldvogel mongo-java-server (in-memory backend) on loopback,
 * extended with what the bus and the 2.14 driver need and that server does not give:
 * SCRAM-SHA-1 login (saslStart/saslContinue, checked against the users given here; a connection
 * that has not logged in may only ask isMaster/buildinfo/ping), capped collections (create with
 * capped/size/max: the oldest documents go first) and tailable cursors (query flag TAILABLE,
 * getMore returns what was appended after the cursor's position, AWAIT_DATA waits up to a second).
 */
public class BusMongoServer {
	private static final int OP_QUERY = 2004, TAILABLE = 2, AWAIT_DATA = 32;
	private static final Set<String> OPEN_COMMANDS = new java.util.HashSet<String>(java.util.Arrays.asList("ismaster", "buildinfo", "ping", "whatsmyuri", "saslstart", "saslcontinue"));

	/** database -> user -> password */
	private final Map<String, Map<String, String>> users;
	private final Backend backend = new Backend();
	private final Map<String, Integer> queryFlags = new ConcurrentHashMap<String, Integer>();
	private final Set<String> loggedIn = ConcurrentHashMap.newKeySet();
	private final Map<Integer, String[]> conversations = new ConcurrentHashMap<Integer, String[]>();
	private final AtomicInteger conversationIds = new AtomicInteger();
	private final Map<String, long[]> caps = new ConcurrentHashMap<String, long[]>();
	private final Map<Long, Tail> tails = new ConcurrentHashMap<Long, Tail>();
	private final AtomicLong tailIds = new AtomicLong(1L << 40);
	private final ScheduledExecutorService waiter = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "bus-mongo-await");
		t.setDaemon(true);
		return t;
	});
	private EventLoopGroup boss, workers;
	private Channel serverChannel;

	public BusMongoServer(Map<String, Map<String, String>> users) {
		this.users = users;
	}

	/** Binds to 127.0.0.1 on a free port and returns the port. */
	public int start() {
		boss = new NioEventLoopGroup(1);
		workers = new NioEventLoopGroup(2);
		DefaultChannelGroup channels = new DefaultChannelGroup("bus-mongo", workers.next());
		serverChannel = new ServerBootstrap().group(boss, workers).channel(NioServerSocketChannel.class)
				.localAddress(new InetSocketAddress("127.0.0.1", 0))
				.childHandler(new ChannelInitializer<SocketChannel>() {
					@Override
					protected void initChannel(SocketChannel ch) {
						ch.pipeline().addLast(new MongoWireReplyEncoder(), new MongoWireMessageEncoder(), new FlagReader(),
								new MongoDatabaseHandler(backend, channels), new MongoExceptionHandler());
					}
				}).bind().syncUninterruptibly().channel();
		return ((InetSocketAddress) serverChannel.localAddress()).getPort();
	}

	public void stop() {
		serverChannel.close().syncUninterruptibly();
		workers.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
		boss.shutdownGracefully(0, 1, TimeUnit.SECONDS).syncUninterruptibly();
		waiter.shutdownNow();
		backend.close();
	}

	/** Number of tailable cursors opened so far. */
	public int openTails() {
		return tails.size();
	}

	private static String key(Channel ch, Object x) {
		return ch.id().asLongText() + "|" + x;
	}

	/** Reads and clears the TAILABLE/AWAIT_DATA flags of an OP_QUERY, which the stock decoder refuses. */
	private class FlagReader extends MongoWireProtocolHandler {
		@Override
		protected ClientRequest decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
			int i = in.readerIndex();
			if (in.readableBytes() >= 20 && in.getIntLE(i + 12) == OP_QUERY) {
				int flags = in.getIntLE(i + 16);
				if ((flags & TAILABLE) != 0) {
					queryFlags.put(key(ctx.channel(), in.getIntLE(i + 4)), flags);
					in.setIntLE(i + 16, flags & ~(TAILABLE | AWAIT_DATA));
				}
			}
			return super.decode(ctx, in);
		}
	}

	private static Document error(int code, String message) {
		Document d = new Document("ok", 0.0);
		d.put("errmsg", message);
		d.put("code", code);
		return d;
	}

	private class Backend extends MemoryBackend {
		@Override
		public MemoryDatabase openOrCreateDatabase(String databaseName) {
			return new CappedDatabase(databaseName, getCursorRegistry());
		}

		/** A failed answer for a connection that has not logged in to db, else null. */
		private <T> CompletableFuture<T> refused(Channel ch, String db, String what) {
			// A login here counts only for the database it was made on. In MongoDB, the roles of
			// the logged-in user decide which databases a connection may use.
			if (loggedIn.contains(key(ch, db))) {
				return null;
			}
			CompletableFuture<T> f = new CompletableFuture<T>();
			f.completeExceptionally(new MongoServerError(13, "Unauthorized", "not authorized on " + db + " to execute " + what));
			return f;
		}

		@Override
		public CompletionStage<Document> handleCommandAsync(Channel ch, String db, String command, Document query) {
			String c = command.toLowerCase();
			if (c.equals("saslstart")) {
				return CompletableFuture.completedFuture(saslStart(db, query));
			} else if (c.equals("saslcontinue")) {
				return CompletableFuture.completedFuture(saslContinue(ch, query));
			} else if (!OPEN_COMMANDS.contains(c) && !loggedIn.contains(key(ch, db))) {
				return CompletableFuture.completedFuture(error(13, "not authorized on " + db + " to execute command " + command));
			} else if (c.equals("create") && Boolean.TRUE.equals(query.get("capped"))) {
				Object max = query.get("max");
				((CappedDatabase) resolveDatabase(db)).createCapped((String) query.get(command), ((Number) query.get("size")).longValue(),
						max == null ? 0 : ((Number) max).longValue());
				return CompletableFuture.completedFuture(new Document("ok", 1.0));
			}
			return super.handleCommandAsync(ch, db, command, query);
		}

		@Override
		public CompletionStage<QueryResult> handleQueryAsync(MongoQuery query) {
			CompletableFuture<QueryResult> refused = refused(query.getChannel(), query.getDatabaseName(), "query on " + query.getCollectionName());
			if (refused != null) {
				return refused;
			}
			Integer flags = queryFlags.remove(key(query.getChannel(), query.getHeader().getRequestID()));
			if (flags == null) {
				return super.handleQueryAsync(query);
			}
			de.bwaldvogel.mongo.MongoCollection<?> c = resolveDatabase(query.getDatabaseName()).resolveCollection(query.getCollectionName(), false);
			if (!(c instanceof CappedCollection)) {
				CompletableFuture<QueryResult> f = new CompletableFuture<QueryResult>();
				f.completeExceptionally(new MongoServerError(2, "BadValue", "tailable cursor requested on non capped collection"));
				return f;
			}
			Document q = query.getQuery();
			Tail tail = new Tail((CappedCollection) c, q.containsKey("$query") ? (Document) q.get("$query") : q, (flags & AWAIT_DATA) != 0);
			List<Document> first = tail.next();
			if (tail.position == 0) {
				return CompletableFuture.completedFuture(new QueryResult(first, 0)); // empty collection: the cursor is dead
			}
			long id = tailIds.incrementAndGet();
			tails.put(id, tail);
			return CompletableFuture.completedFuture(new QueryResult(first, id));
		}

		@Override
		public CompletionStage<QueryResult> handleGetMoreAsync(MongoGetMore getMore) {
			CompletableFuture<QueryResult> refused = refused(getMore.getChannel(), getMore.getDatabaseName(), "getMore");
			if (refused != null) {
				return refused;
			}
			long id = getMore.getCursorId();
			Tail tail = tails.get(id);
			if (tail == null) {
				return super.handleGetMoreAsync(getMore);
			}
			CompletableFuture<QueryResult> result = new CompletableFuture<QueryResult>();
			long until = System.currentTimeMillis() + (tail.awaitData ? 1000 : 0);
			Runnable poll = new Runnable() {
				public void run() {
					List<Document> docs = tail.next();
					if (docs.isEmpty() && System.currentTimeMillis() < until && !waiter.isShutdown()) {
						waiter.schedule(this, 20, TimeUnit.MILLISECONDS);
					} else {
						result.complete(new QueryResult(docs, id));
					}
				}
			};
			poll.run();
			return result;
		}

		@Override
		public CompletionStage<Void> handleKillCursorsAsync(de.bwaldvogel.mongo.wire.message.MongoKillCursors kill) {
			kill.getCursorIds().forEach(tails::remove);
			return super.handleKillCursorsAsync(kill);
		}

		@Override
		public CompletionStage<Void> handleInsertAsync(MongoInsert insert) {
			CompletableFuture<Void> refused = refused(insert.getChannel(), insert.getDatabaseName(), "insert");
			return refused != null ? refused : super.handleInsertAsync(insert);
		}

		@Override
		public CompletionStage<Void> handleUpdateAsync(MongoUpdate update) {
			CompletableFuture<Void> refused = refused(update.getChannel(), update.getDatabaseName(), "update");
			return refused != null ? refused : super.handleUpdateAsync(update);
		}

		@Override
		public CompletionStage<Void> handleDeleteAsync(MongoDelete delete) {
			CompletableFuture<Void> refused = refused(delete.getChannel(), delete.getDatabaseName(), "delete");
			return refused != null ? refused : super.handleDeleteAsync(delete);
		}

		@Override
		public void handleClose(Channel ch) {
			loggedIn.removeIf(k -> k.startsWith(ch.id().asLongText() + "|"));
			super.handleClose(ch);
		}
	}

	// ---------------------------------------------------------------- SCRAM-SHA-1 (RFC 5802, MongoDB 3.0)

	private static byte[] payload(Document query) {
		return (byte[]) query.get("payload");
	}

	private static Map<String, String> attributes(String message) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : message.split(",")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				map.put(kv[0], kv[1]);
			}
		}
		return map;
	}

	private Document saslStart(String db, Document query) {
		if (!"SCRAM-SHA-1".equals(query.get("mechanism"))) {
			return error(2, "Unsupported mechanism " + query.get("mechanism"));
		}
		String clientFirst = new String(payload(query), StandardCharsets.UTF_8);
		String bare = clientFirst.substring(clientFirst.indexOf(",", clientFirst.indexOf(",") + 1) + 1);
		Map<String, String> a = attributes(bare);
		String user = a.get("n").replace("=2C", ",").replace("=2D", ",").replace("=3D", "=");
		Map<String, String> dbUsers = users.get(db);
		if (dbUsers == null || !dbUsers.containsKey(user)) {
			return error(18, "Authentication failed.");
		}
		byte[] salt = new byte[16];
		new SecureRandom().nextBytes(salt);
		// The salt is new at each login and the iteration count is fixed at 4096. MongoDB keeps
		// one stored salt per user and takes the count from its scramIterationCount setting, which
		// is 10000 by default. The client works with either, since it uses whatever s= and i= it
		// is given.
		String serverFirst = "r=" + a.get("r") + Long.toHexString(new SecureRandom().nextLong()) + ",s=" + Base64.getEncoder().encodeToString(salt) + ",i=4096";
		int id = conversationIds.incrementAndGet();
		conversations.put(id, new String[] { db, user, bare, serverFirst, null });
		Document reply = new Document("conversationId", id);
		reply.put("done", false);
		reply.put("payload", serverFirst.getBytes(StandardCharsets.UTF_8));
		reply.put("ok", 1.0);
		return reply;
	}

	private Document saslContinue(Channel ch, Document query) {
		int id = ((Number) query.get("conversationId")).intValue();
		String[] conv = conversations.get(id);
		if (conv == null) {
			return error(17, "No SASL session state found");
		}
		Document reply = new Document("conversationId", id);
		if (conv[4] != null) { // the client has checked the server signature: done
			conversations.remove(id);
			loggedIn.add(key(ch, conv[0]));
			reply.put("done", true);
			reply.put("payload", new byte[0]);
			reply.put("ok", 1.0);
			return reply;
		}
		try {
			String clientFinal = new String(payload(query), StandardCharsets.UTF_8);
			String withoutProof = clientFinal.substring(0, clientFinal.lastIndexOf(",p="));
			Map<String, String> a = attributes(clientFinal), s = attributes(conv[3]);
			if (!s.get("r").equals(a.get("r"))) {
				conversations.remove(id);
				return error(18, "Authentication failed.");
			}
			String hash = hex(MessageDigest.getInstance("MD5").digest((conv[1] + ":mongo:" + users.get(conv[0]).get(conv[1])).getBytes(StandardCharsets.UTF_8)));
			byte[] salted = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
					.generateSecret(new PBEKeySpec(hash.toCharArray(), Base64.getDecoder().decode(s.get("s")), Integer.parseInt(s.get("i")), 160)).getEncoded();
			byte[] storedKey = MessageDigest.getInstance("SHA-1").digest(hmac(salted, "Client Key"));
			String authMessage = conv[2] + "," + conv[3] + "," + withoutProof;
			byte[] signature = hmac(storedKey, authMessage), proof = Base64.getDecoder().decode(a.get("p"));
			for (int i = 0; i < proof.length && i < signature.length; i++) {
				proof[i] ^= signature[i];
			}
			if (!MessageDigest.isEqual(storedKey, MessageDigest.getInstance("SHA-1").digest(proof))) {
				conversations.remove(id);
				return error(18, "Authentication failed.");
			}
			conv[4] = "proved";
			reply.put("done", false);
			reply.put("payload", ("v=" + Base64.getEncoder().encodeToString(hmac(hmac(salted, "Server Key"), authMessage))).getBytes(StandardCharsets.UTF_8));
			reply.put("ok", 1.0);
			return reply;
		} catch (Exception e) {
			conversations.remove(id);
			return error(18, "Authentication failed.");
		}
	}

	private static byte[] hmac(byte[] key, String text) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(key, "HmacSHA1"));
		return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- capped collections and tailable cursors

	private class CappedDatabase extends MemoryDatabase {
		CappedDatabase(String name, CursorRegistry cursors) {
			super(name, cursors);
		}

		void createCapped(String name, long size, long max) {
			caps.put(getDatabaseName() + "." + name, new long[] { size, max });
			createCollectionOrThrowIfExists(name, CollectionOptions.withDefaults());
		}

		@Override
		protected de.bwaldvogel.mongo.backend.memory.MemoryCollection openOrCreateCollection(String name, CollectionOptions options) {
			long[] cap = caps.get(getDatabaseName() + "." + name);
			return cap == null ? super.openOrCreateCollection(name, options) : new CappedCollection(this, name, options, cursorRegistry, cap[0], cap[1]);
		}
	}

	/** Documents kept in insertion order under increasing positions; beyond size bytes or max documents the oldest go. */
	private static class CappedCollection extends de.bwaldvogel.mongo.backend.memory.MemoryCollection {
		private final ConcurrentSkipListMap<Integer, Document> docs = new ConcurrentSkipListMap<Integer, Document>();
		private final AtomicInteger next = new AtomicInteger();
		private final AtomicInteger dataSize = new AtomicInteger();
		private final long size, max;

		CappedCollection(MongoDatabase db, String name, CollectionOptions options, CursorRegistry cursors, long size, long max) {
			super(db, name, options, cursors);
			this.size = size;
			this.max = max;
		}

		@Override
		public synchronized void addDocument(Document document) {
			super.addDocument(document);
			while (docs.size() > 1 && ((max > 0 && docs.size() > max) || dataSize.get() > size)) {
				removeDocument(docs.firstEntry().getValue());
			}
		}

		/** Matching documents after position, in natural order; moves position to the last document seen. */
		synchronized List<Document> after(long[] position, Document query) {
			List<Document> result = new ArrayList<Document>();
			for (Map.Entry<Integer, Document> e : docs.tailMap((int) position[0], false).entrySet()) {
				position[0] = e.getKey();
				if (documentMatchesQuery(e.getValue(), query)) {
					result.add(e.getValue());
				}
			}
			return result;
		}

		@Override
		protected void updateDataSize(int delta) {
			dataSize.addAndGet(delta);
		}

		@Override
		protected int getDataSize() {
			return dataSize.get();
		}

		@Override
		protected Integer addDocumentInternal(Document document) {
			int position = next.incrementAndGet();
			docs.put(position, document);
			return position;
		}

		@Override
		protected QueryResult matchDocuments(Document query, Document orderBy, int skip, int limit, int batchSize, Document fieldSelector) {
			List<Document> all = new ArrayList<Document>(docs.values());
			if (isNaturalDescending(orderBy)) {
				Collections.reverse(all);
			}
			return matchDocumentsFromStream(all.stream(), query, orderBy, skip, limit, batchSize, fieldSelector);
		}

		@Override
		public synchronized int count() {
			return docs.size();
		}

		@Override
		public synchronized boolean isEmpty() {
			return docs.isEmpty();
		}

		@Override
		protected Integer findDocumentPosition(Document document) {
			for (Map.Entry<Integer, Document> e : docs.entrySet()) {
				if (e.getValue().equals(document)) {
					return e.getKey();
				}
			}
			return null;
		}

		@Override
		protected Stream<DocumentWithPosition<Integer>> streamAllDocumentsWithPosition() {
			return docs.entrySet().stream().map(e -> new DocumentWithPosition<Integer>(e.getValue(), e.getKey()));
		}

		@Override
		protected void removeDocument(Integer position) {
			docs.remove(position);
		}

		@Override
		protected Document getDocument(Integer position) {
			return docs.get(position);
		}
	}

	private static class Tail {
		final CappedCollection collection;
		final Document query;
		final boolean awaitData;
		final long[] cursor = new long[1];
		long position;

		Tail(CappedCollection collection, Document query, boolean awaitData) {
			this.collection = collection;
			this.query = query;
			this.awaitData = awaitData;
		}

		List<Document> next() {
			List<Document> docs = collection.after(cursor, query);
			position = cursor[0];
			return docs;
		}
	}
}
