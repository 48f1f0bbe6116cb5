/*
 * Runs the code generators against live H2 in-memory schemas and checks both the files they write
 * and that those files compile. The first test creates three tables through a registered pool. It
 * generates annotation-style sources for one table and XML-mapped sources for every table but the
 * excluded one, then asserts on file text, file presence and the mapping file. The second test
 * loads DDL resources on a plain JDBC connection and runs three generator mains into one output
 * root. Each test counts the generated .java files, compiles them with the system javac against
 * the library, and deletes its temp tree in finally.
 */
package cn.com.ralvazo.utility.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.AppJobsDb;
import cn.com.ralvazo.utility.app.bus.impl.on_design.MakeDaoVo;
import cn.com.ralvazo.utility.app.filter.priv.impl.dev.MakeCms;
import cn.com.ralvazo.utility.app.web.validator.impl.on_design.Make;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumVoConfigType;
import cn.com.ralvazo.utility.db.impl.dao.make_code.MakeCacheDao;
import cn.com.ralvazo.utility.db.impl.dao.make_code.MakeVoDaoSvo;
import cn.com.ralvazo.utility.db.impl.dao.vo.MakeCodeConfigVo;
import cn.com.ralvazo.utility.db.impl.pool.DbPool;
import cn.com.ralvazo.utility.db.impl.pool.common.DbPoolConfigVo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.Test;

/**
 * MakeVo/MakeDao/MakeSvo/MakeCacheDao/MakeVoDaoSvo and the generator mains on an H2 schema
 * made here; the generated sources are compiled against the library.
 */
public class MakeCodeJobsTest {

	/**
	 * Lists every .java file under dir recursively, in sorted path order. Both the file-count
	 * assertions and the javac argument list use it. Files.walk keeps directory handles open, so
	 * the stream is closed by try-with-resources.
	 */
	private static List<Path> javaFiles(Path dir) throws Exception {
		try (Stream<Path> s = Files.walk(dir)) {
			return s.filter(p -> p.toString().endsWith(".java")).sorted().collect(Collectors.toList());
		}
	}

	/** Compiles every .java under dir against the library classes; returns javac's exit code. */
	private static int compile(Path dir) throws Exception {
		// ToolProvider returns null on a runtime without a compiler, so these tests need a JDK to
		// run.
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		// The classpath is the location Beans was loaded from, the library's class directory or
		// jar, so generated code can resolve the library types it uses.
		String lib = new File(Beans.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// Class files go to a classes subdirectory inside dir; they don't match the .java filter,
		// so they never reach the argument list.
		Path out = Files.createDirectories(dir.resolve("classes"));
		// -proc:none turns off annotation processing and -nowarn quiets warnings; only the exit
		// code decides the outcome.
		List<String> args = new ArrayList<String>(Arrays.asList("-nowarn", "-encoding", "UTF-8", "-proc:none", "-cp", lib,
				"-d", out.toString()));
		for (Path p : javaFiles(dir)) {
			args.add(p.toString());
		}
		// Null streams send javac's messages to the console; 0 means every listed file compiled.
		return javac.run(null, null, null, args.toArray(new String[0]));
	}

	private static void deleteTree(Path dir) throws Exception {
		try (Stream<Path> s = Files.walk(dir)) {
			// Reverse path order puts each child before its parent, so every directory is already
			// empty when it is deleted. File.delete reports failure by returning false, so a file
			// that can't be removed is skipped silently.
			s.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
		}
	}

	@Test
	public void generatorsWriteSourcesThatCompile() throws Exception {
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its connections close,
		// so every pooled connection sees the same schema.
		DbPoolConfigVo cfg = new DbPoolConfigVo();
		cfg.getConnParam().setDbUrl("jdbc:h2:mem:makeCodeJobs;DB_CLOSE_DELAY=-1");
		cfg.getConnParam().setUsername("sa");
		cfg.getPoolConfig().getBaseInfo().setName("makeCodeJobs");
		cfg.getPoolConfig().getBaseInfo().setMinSize(1);
		DbPool pool = Beans.dbPoolFactory.getDbPool();
		// The pool must be registered before get; the name set on baseInfo is the key that get and
		// destroy use.
		pool.reg(cfg);
		Connection conn = pool.get("makeCodeJobs");
		Path dir = Files.createTempDirectory("makeCodeJobs");
		try {
			Statement st = conn.createStatement();
			// The three tables cover int, varchar, timestamp, double and bigint columns and a
			// foreign key to mk_user_info. mk_skip exists only to be excluded later.
			st.execute("create table mk_user_info(user_id int primary key, user_name varchar(40) not null, "
					+ "created_at timestamp, score double, total bigint)");
			st.execute("create table mk_order_item(item_id bigint primary key, user_id int, title varchar(100), "
					+ "constraint fk_mk_user foreign key(user_id) references mk_user_info(user_id))");
			st.execute("create table mk_skip(id int primary key)");
			st.close();
			// The DDL is committed before the generators read the schema through this connection.
			conn.commit();

			// Annotation mode: VO, DAO and search VO for one table, then its cached DAO, written
			// under filePath followed by the package path.
			MakeCodeConfigVo ann = new MakeCodeConfigVo();
			ann.setFilePath(dir.resolve("ann").toString() + "/");
			ann.setPackageName("gen.ann");
			ann.setVoConfigType(EnumVoConfigType.annotation);
			MakeVoDaoSvo.makeVoDaoSvo(conn, "mk_user_info", ann);
			MakeCacheDao.makeOneTable(conn, "mk_user_info", ann);

			// XML mode writes sources under a Maven-style src/main/java. The mapping file named by
			// configFilename lands in the sibling src/main/resources, as the assertion below reads
			// it.
			Path xmlJava = dir.resolve("xml/src/main/java");
			MakeCodeConfigVo xml = new MakeCodeConfigVo();
			xml.setFilePath(xmlJava.toString() + "/");
			xml.setPackageName("gen.xml");
			xml.setConfigFilename("table_mapping.xml");
			// Every table is generated except the listed ones, for both the VO/DAO/search VO set
			// and the cached DAOs.
			MakeVoDaoSvo.makeAllVoDaoSvo(conn, null, xml, Arrays.asList("mk_skip"), null);
			MakeCacheDao.makeAllTable(conn, xml, Arrays.asList("mk_skip"), null);

			// The annotation text is matched exactly, including isPk and the Java type mapped from
			// the int column.
			String vo = new String(Files.readAllBytes(dir.resolve("ann/gen/ann/vo/table/MkUserInfoVo.java")), StandardCharsets.UTF_8);
			assertTrue(vo.contains("@AnnotationTable(tablename = \"mk_user_info\")"));
			assertTrue(vo.contains("@AnnotationColumn(name = \"user_id\" ,isPk=true,dataType=\"java.lang.Integer\""));
			assertTrue(Files.exists(dir.resolve("ann/gen/ann/cache_dao/MkUserInfoCacheDao.java")));
			assertTrue(Files.exists(xmlJava.resolve("gen/xml/dao/MkOrderItemDao.java")));
			// The excluded table gets neither a VO file nor a mapping entry.
			assertFalse(Files.exists(xmlJava.resolve("gen/xml/vo/table/MkSkipVo.java")));
			String mapping = new String(Files.readAllBytes(dir.resolve("xml/src/main/resources/table_mapping.xml")), StandardCharsets.UTF_8);
			assertTrue(mapping, mapping.contains("class=\"gen.xml.vo.table.MkOrderItemVo\" tablename=\"mk_order_item\""));
			assertFalse(mapping.contains("mk_skip"));
			// Twelve is four files (VO, DAO, search VO, cached DAO) for each of three table
			// generations: one in annotation mode and two in XML mode.
			assertEquals(12, javaFiles(dir).size());
			assertEquals(0, compile(dir));
		} finally {
			// The connection goes back to the pool before the pool is destroyed, and the temp tree
			// is removed last.
			pool.free(conn);
			pool.destroy("makeCodeJobs");
			deleteTree(dir);
		}
	}

	@Test
	public void generatorMainsRunOnLiveSchema() throws Exception {
		// The mains receive the URL and credentials, so they may open their own connections;
		// DB_CLOSE_DELAY=-1 keeps this in-memory database visible to them.
		String url = "jdbc:h2:mem:makeCodeMains;DB_CLOSE_DELAY=-1";
		Connection conn = DriverManager.getConnection(url, "sa", "");
		Path dir = Files.createTempDirectory("makeCodeMains");
		try {
			// Validator and global-bus tables come from DDL resources. The two tpriv tables are
			// made inline, and tpriv_module_oper has a composite primary key.
			AppJobsDb.ddl(conn, "ddl/mysql/eu_validator.sql");
			AppJobsDb.ddl(conn, "ddl/mysql/t_global_bus.sql");
			conn.createStatement().execute("create table tpriv_page_define(page_id int primary key, page_name varchar(100), "
					+ "check_priv int, mod_date timestamp)");
			conn.createStatement().execute("create table tpriv_module_oper(obj_name varchar(100), oper_name varchar(100), "
					+ "list_order int, primary key(obj_name, oper_name))");
			String out = dir.toString() + "/";

			// Each main takes URL, user, password and output root, and writes into its own package
			// under that root, as the paths checked below show.
			Make.main(new String[] { url, "sa", "", out });
			MakeCms.main(new String[] { url, "sa", "", out });
			MakeDaoVo.main(new String[] { url, "sa", "", out });

			Path validator = dir.resolve("cn/com/ralvazo/utility/app/web/validator/impl");
			for (String f : new String[] { "vo/table/EuValidatorVo.java", "vo/search/EuValidatorRegxSvo.java",
					"dao/EuValidatorGroupDao.java" }) {
				assertTrue(f, Files.exists(validator.resolve(f)));
			}
			assertTrue(Files.exists(dir.resolve("cn/com/ralvazo/utility/app/filter/priv/impl/vo/table/TprivModuleOperVo.java")));
			Path bus = dir.resolve("cn/com/ralvazo/utility/app/bus/impl");
			for (String f : new String[] { "vo/table/TGlobalBusVo.java", "vo/search/TGlobalBusBindProgSvo.java",
					"dao/TGlobalBusListenerDao.java", "dao/TGlobalBusListenerBindBusDao.java" }) {
				assertTrue(f, Files.exists(bus.resolve(f)));
			}
			// 23 is the total written by all three mains, so a change in any main's table list
			// changes it.
			assertEquals(23, javaFiles(dir).size());
			assertEquals(0, compile(dir));
		} finally {
			conn.close();
			deleteTree(dir);
		}
	}
}
