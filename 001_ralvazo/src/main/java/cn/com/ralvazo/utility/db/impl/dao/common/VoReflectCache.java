/*
 * Keeps a static description of each value-object class for DAO code: the column-to-accessor
 * reflection entries, the primary key columns and, for XML-configured tables, alternate keys,
 * foreign keys, indexes and child foreign keys. Entries come from annotations on the class, parsed
 * lazily by get, or from an all-in-one XML config, or from a hibernate-style config whose root
 * lists mapping files. Two shared maps hold this state: class name to description, and table name
 * to class name. Lookups by table go through the second map and then the first. A class looked up
 * before its config file is loaded keeps its annotation-derived entry until a config load replaces
 * it, since loaders overwrite entries. A separate DAO config object is replaced by
 * initByDaoConfigFileByFileName and read by two getters.
 */
package cn.com.ralvazo.utility.db.impl.dao.common;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;
import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;
import cn.com.ralvazo.utility.db.impl.dao.dao_config.DaoConfigManager;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumFkConstraint;
import cn.com.ralvazo.utility.db.impl.dao.util.ClassTypeUtil;
import cn.com.ralvazo.utility.db.impl.dao.vo.ColumnReflectVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.ColumnVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.TableAkInfoVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.TableFkInfoVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.TableIndexInfoVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.VoReflectVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.DaoConfigVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.vo_config.VoExpandMethodConfigVo;
import cn.com.ralvazo.utility.file.impl.xml_util.XmlDriver;
import cn.com.ralvazo.utility.reflect.impl.GetClassFromPackage;
import cn.com.ralvazo.utility.str.impl.MakeClassCode;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * vo 类反射方法缓存，加快DAO类对vo类的get set反射速度
 *
 */
public class VoReflectCache {
	private static SysLogger logger = SysLogger.getLogger(VoReflectCache.class);

	/**
	 * Keyed by class name with any "$$" suffix cut off. get returns the stored instance itself, so
	 * every caller shares the same description object.
	 */
	private static Map<String, VoReflectVo> voReflectCache = new HashMap<String, VoReflectVo>();

	/**
	 * Maps table name to class name. addClassName keeps the first mapping for a table, while get
	 * and both config loaders overwrite it.
	 */
	private static Map<String, String> tableNameToClass = new HashMap<String, String>();

	/**
	 * Starts as a freshly constructed DaoConfigVo until initByDaoConfigFileByFileName replaces it.
	 */
	private static DaoConfigVo daoConfig = new DaoConfigVo();

	/**
	 * 根据类获得类的描述，会根据注解对类进行解析、读取
	 * 
	 * @param c
	 *            类
	 * @return 类的描述对象
	 */
	public static VoReflectVo get(Class<?> c) {
		VoReflectVo map = null;
		String key = c.getName();
		// A cglib proxy name is its target name followed by "$$" and a generated suffix, e.g.
		// "a.B$$EnhancerByCGLIB$$1f" is cut to "a.B". This lets the proxy and its class share one
		// entry.
		int index = key.indexOf("$$"); // cglib 的问题
		if (index != -1) {
			key = key.substring(0, index);
		}

		map = voReflectCache.get(key);
		if (map == null) {
			// Entries are parsed lazily, on the first request for a class that no config file or
			// package scan has already registered.
			// A proxy is parsed through the class it extends, which carries the annotations.
			map = orgGetByAnnotation(index != -1 ? c.getSuperclass() : c);
			// The entry is stored under the lookup name of the class passed in, and the table name
			// from its annotation is mapped back to that same name.
			voReflectCache.put(key, map);
			tableNameToClass.put(map.getTableName(), key);
		}

		return map;
	}

	/**
	 * 根据表名获得表对应的VO类的名字
	 * 
	 * @param tablename
	 *            表的名字
	 * @return VO类的名字
	 * @throws DaoException DAO运行时异常
	 */
	public static String getClassName(String tablename) throws DaoException {
		// containsKey is checked first, so an unknown table raises DaoException instead of
		// returning null.
		if (tableNameToClass.containsKey(tablename)) {
			return tableNameToClass.get(tablename);
		} else {
			throw new DaoException("没有找到表 {1} 对应的类信息", tablename);
		}
	}

	/**
	 * 通过表名 类名添加一条映射关系
	 * @param tablename 表名
	 * @param c 类
	 * @throws DaoException DAO运行时异常
	 */
	public static void addClassName(String tablename, Class<?> c)
			throws DaoException {
		// Registers only the table-to-class mapping and creates no cache entry, so getByTableName
		// later parses that class's annotations through get.
		if (!tableNameToClass.containsKey(tablename)) {
			tableNameToClass.put(tablename, c.getName());
		}
	}
	

	/**
	 * 根据表名找到对应的类的反射方法对象
	 * @param tablename 表名
	 * @return 类的反射方法对象
	 * @throws DaoException DAO运行时异常
	 */
	public static VoReflectVo getByTableName(String tablename)
			throws DaoException {
		// Resolves in two steps: table name to class name, then class to description through get.
		// get parses annotations if the class has no entry yet. A name that cannot be loaded is
		// wrapped in DaoException.
		String clazz = getClassName(tablename);
		try {
			return get(Class.forName(clazz));
		} catch (ClassNotFoundException e) {
			throw new DaoException(e);
		}
	}

	/**
	 * 判断表名是否已经存在对应的类信息
	 * @param tablename 表名
	 * @return 是否存在
	 */
	public static boolean tableMappingContainsTableName(String tablename) {
		return tableNameToClass.containsKey(tablename);
	}


	/**
	 * 根据dao配置文件名进行初始化
	 * @param filename 配置文件名
	 * @throws Exception DAO运行时异常
	 */
	public static void initByConfigFileByFileName(String filename)
			throws Exception {
		// The file is parsed here only to read its root element name, and the chosen loader parses
		// it again. A root matching neither constant is ignored without error.
		String fullName = filename;
		Document doc = null;

		XmlDriver xml = new XmlDriver();
		doc = xml.getDocument(new File(fullName));
		Element root = doc.getDocumentElement();
		if (root.getNodeName().equals(DaoConfigXmlConst.ALL_IN_ONE_ROOT_NAME)) {
			initByAllInOneConfig(fullName);
		} else if (root.getNodeName().equals(
				DaoConfigXmlConst.HIBERNATE_XML_ROOT_NAME)) {
			initByHibernateConfig(fullName);
		}
	}

	/**
	 * 根据dao配置文件名进行初始化
	 * @param filename 配置资源文件名
	 * @throws Exception DAO运行时异常
	 */
	public static void initByConfigFileByResName(String filename)
			throws Exception {
		// Resolves a resource name to a file name through Beans.fileUtil. Files included by an
		// all-in-one config are loaded through this method.
		String fullName = Beans.fileUtil.getResourceFileName(filename);
		initByConfigFileByFileName(fullName);
	}

	/**
	 * 通过资源文件名 初始化dao框架的配置文件
	 * @param filename 配置资源文件名
	 * @throws Exception DAO运行时异常
	 */
	public static void initByDaoConfigFileByResName(String filename)
			throws Exception {
		String fullName = Beans.fileUtil.getResourceFileName(filename);
		initByDaoConfigFileByFileName(fullName);
	}

	/**
	 * 通过指定文件名 初始化dao框架的配置文件
	 * @param filename dao配置文件的名字
	 * @throws Exception DAO运行时异常
	 */
	public static void initByDaoConfigFileByFileName(String filename)
			throws Exception {
		// Replaces the whole config object; nothing from an earlier load is merged in.
		daoConfig = new DaoConfigManager().loadDaoConfigVo(filename);
	}

	/**
	 * 将特定包路径中的所有类进行初始化解析
	 * @param pg 特定包路径
	 */
	public static void initByPackage(String pg) {
		// Each class found is passed to get, so it is parsed from annotations only when no entry
		// already exists. A class without AnnotationTable still gets an entry.
		Set<Class<?>> classes = GetClassFromPackage.getClasses(pg);
		for (Class<?> clazz : classes) {
			get(clazz);
		}
	}

	/**
	 * Linear search by name only: returns the first match in array order, or null. Overloads are
	 * not told apart, and getDeclaredMethods excludes inherited methods.
	 */
	private static Method getMethod(Method[] methods, String methodName) {
		Method result = null;
		for (Method method : methods) {
			if (method.getName().equals(methodName)) {
				result = method;
				break;
			}
		}
		return result;
	}

	private static void initByAllInOneConfig(String filename) throws Exception {
		String fullName = filename;
		logger.debug(String.format("初始化配置文件 %s", fullName));

		Document doc = null;

		doc = new XmlDriver().getDocument(new File(filename));
		Element root = doc.getDocumentElement();

		// Steps run in this order: included files first, then this file's tables, then a pass that
		// regroups foreign keys across the whole cache.
		if (root.getNodeName().equals(DaoConfigXmlConst.ALL_IN_ONE_ROOT_NAME)) {
			/*
			 * 先处理外部链接文件
			 */
			NodeList otherFile = root
					.getElementsByTagName(DaoConfigXmlConst.ALL_IN_ONE_OTHER_FILES);
			// Included files are read only when exactly one block of them exists. With zero or
			// several such elements, every include is skipped.
			if (otherFile.getLength() == 1) {
				NodeList nodes = otherFile.item(0).getChildNodes();
				for (int i = 0; i < nodes.getLength(); i++) {
					if (nodes.item(i).getNodeName()
							.equalsIgnoreCase(DaoConfigXmlConst.ALL_IN_ONE_FILE)) {
						String value = new XmlDriver()
								.getNodeValue(nodes.item(i));
						// Blank entries are skipped. Each non-blank one is loaded recursively
						// through the resource-name path before this file's tables.
						if (Beans.strUtil
								.isNotEmpty(value)) {
							logger.debug(String.format("发现外部链接文件 %s",
									value));
							initByConfigFileByResName(value);
						}
					}
				}
			}

			NodeList tables = root
					.getElementsByTagName(DaoConfigXmlConst.ALL_IN_ONE_TABLES);
			// Returning here also skips the foreign-key regrouping below, so this call sets no
			// child keys.
			if (tables.getLength() <= 0) {
				return;
			}

			// 取下级所有节点
			NodeList eles = ((Element) tables.item(0))
					.getElementsByTagName(DaoConfigXmlConst.ALL_IN_ONE_TABLE);
			for (int i = 0; i < eles.getLength(); i++) {
				Node tableNode = eles.item(i);
				if (Beans.strUtil
						.isEmpty(tableNode.getNodeName())) {
					continue;
				}
				VoReflectVo vrvo = new VoReflectVo();
				List<String> priList = new ArrayList<String>();
				Map<String, ColumnReflectVo> fieldInfo = new LinkedHashMap<String, ColumnReflectVo>();
				// The class and table name attributes are required. If either is missing,
				// getNamedItem returns null and the load fails with NullPointerException.
				String className = tableNode
						.getAttributes()
						.getNamedItem(DaoConfigXmlConst.ALL_IN_ONE_CLASS)
						.getNodeValue();
				String tableName = tableNode
						.getAttributes()
						.getNamedItem(DaoConfigXmlConst.ALL_IN_ONE_TABLENAME)
						.getNodeValue();

				vrvo.setTableName(tableName);
				// 取规定的表信息节点
				NodeList tableInfoNode = ((Element) tableNode).getChildNodes();

				// Only direct children of the table element are examined. Each one is matched by
				// exact tag name to columns, alternate keys, foreign keys or indexes, and other
				// nodes such as whitespace text are ignored.
				for (int j = 0; j < tableInfoNode.getLength(); j++) {
					if (tableInfoNode.item(j).getNodeName()
							.equals(DaoConfigXmlConst.ALL_IN_ONE_COLUMNS)) {
						// 表字段列表
						NodeList columnNode = ((Element) tableInfoNode.item(j))
								.getElementsByTagName(DaoConfigXmlConst.ALL_IN_ONE_COLUMN);
						for (int k = 0; k < columnNode.getLength(); k++) {

							ColumnVo column = new ColumnVo();
							ColumnReflectVo crvo = new ColumnReflectVo();
							Class<?> clazz = null;
							Method[] methods = null;

							Node cnode = columnNode.item(k);
							// Name, property and type attributes are required. Primary, precision,
							// scale, nullability and default value are optional, and ColumnVo
							// keeps its own values when they are absent.
							String columnName = cnode
									.getAttributes()
									.getNamedItem(
											DaoConfigXmlConst.ALL_IN_ONE_NAME)
									.getNodeValue()
									.toLowerCase();
							String valueName = cnode
									.getAttributes()
									.getNamedItem(
											DaoConfigXmlConst.ALL_IN_ONE_PROPERTY)
									.getNodeValue();

							String type = cnode
									.getAttributes()
									.getNamedItem(
											DaoConfigXmlConst.ALL_IN_ONE_TYPE)
									.getNodeValue();

							// Defaults to empty, so a missing attribute fails the case-insensitive
							// match against the true constant and the column is not a key.
							String pri = "";
							if (cnode.getAttributes().getNamedItem(
									DaoConfigXmlConst.ALL_IN_ONE_PRI) != null) {
								pri = cnode
										.getAttributes()
										.getNamedItem(
												DaoConfigXmlConst.ALL_IN_ONE_PRI)
										.getNodeValue();
							}
							boolean isPri = pri
									.equalsIgnoreCase(DaoConfigXmlConst.ALL_IN_ONE_TRUE);
							column.setName(columnName.toLowerCase());
							column.setDataType(ClassTypeUtil
									.javaTypeToFieldType(type));
							column.setPk(isPri);

							if (cnode
									.getAttributes()
									.getNamedItem(
											DaoConfigXmlConst.ALL_IN_ONE_PRECISION) != null) {
								column.setPrecision(Beans.convertUtil.toInt(
										cnode.getAttributes()
												.getNamedItem(
														DaoConfigXmlConst.ALL_IN_ONE_PRECISION)
												.getNodeValue(), true));
							}
							if (cnode
									.getAttributes()
									.getNamedItem(
											DaoConfigXmlConst.ALL_IN_ONE_SCALE) != null) {
								column.setScale(Beans.convertUtil.toInt(
										cnode.getAttributes()
												.getNamedItem(
														DaoConfigXmlConst.ALL_IN_ONE_SCALE)
												.getNodeValue(), true));
							}
							if (cnode
									.getAttributes()
									.getNamedItem(
											DaoConfigXmlConst.ALL_IN_ONE_CAN_NULL) != null) {
								column.setCanNull(Beans.convertUtil.toBoolean(
										cnode.getAttributes()
												.getNamedItem(
														DaoConfigXmlConst.ALL_IN_ONE_CAN_NULL)
												.getNodeValue(), true));
							}
							if (cnode
									.getAttributes()
									.getNamedItem(
											DaoConfigXmlConst.ALL_IN_ONE_DEF_VALUE) != null) {
								column.setDefValue(cnode
										.getAttributes()
										.getNamedItem(
												DaoConfigXmlConst.ALL_IN_ONE_DEF_VALUE)
										.getNodeValue());
							}

							// Key columns are collected in document order, lower-cased the same
							// way as the field map key.
							if (isPri) {
								priList.add(columnName.toLowerCase());
							}

							crvo.setColumn(column);
							// The class is loaded and its declared methods listed again for every
							// column. A class attribute that names no loadable class throws
							// ClassNotFoundException and stops the load.
							clazz = Class.forName(className);
							methods = clazz.getDeclaredMethods();

							// The getter name is built from the property name and the class; the
							// setter name from the property name alone.
							String getName = MakeClassCode.parGetName(
									valueName, clazz);
							Method getMethod = getMethod(methods, getName);
							crvo.setGetMethod(getMethod);
							String setName = MakeClassCode
									.parSetName(valueName);
							Method setMethod = getMethod(methods, setName);
							crvo.setSetMethod(setMethod);
							crvo.setValueName(valueName);

							// A missing accessor is only logged; the column is still stored, with
							// null in place of that method.
							if (getMethod == null) {
								logger.error(String
										.format("表 %s 中的字段 %s 无法映射到 get方法，类%s应该存在 %s 方法",
												tableName, columnName,
												className, getName));
							}
							if (setMethod == null) {
								logger.error(String
										.format("表 %s 中的字段 %s 无法映射到 set方法，类%s应该存在 %s 方法",
												tableName, columnName,
												className, setName));
							}

							// The LinkedHashMap keeps columns in document order. A repeated column
							// name replaces the earlier entry but keeps its first position, while
							// priList would then hold that name twice if both were marked primary.
							fieldInfo.put(columnName.toLowerCase(), crvo);
						}
					} else if (tableInfoNode.item(j).getNodeName()
							.equals(DaoConfigXmlConst.ALL_IN_ONE_AKS)) {
						// Each ak child becomes one TableAkInfoVo. Its column list holds the
						// lower-cased names of column elements under its columns child.
						Node aksNode = tableInfoNode.item(j);
						for (int k = 0; k < aksNode.getChildNodes().getLength(); k++) {
							Node akNode = aksNode.getChildNodes().item(k);
							if (akNode.getNodeName().equals(
									DaoConfigXmlConst.ALL_IN_ONE_AK)) {
								TableAkInfoVo akInfo = new TableAkInfoVo();
								akInfo.setAkName(akNode
										.getAttributes()
										.getNamedItem(
												DaoConfigXmlConst.ALL_IN_ONE_AK_NAME)
										.getNodeValue());
								if (akNode.hasChildNodes()) {
									for (int l = 0; l < akNode.getChildNodes()
											.getLength(); l++) {
										Node columnsNode = akNode
												.getChildNodes().item(l);
										if (columnsNode
												.getNodeName()
												.equals(DaoConfigXmlConst.ALL_IN_ONE_COLUMNS)) {
											for (int m = 0; m < columnsNode
													.getChildNodes().getLength(); m++) {
												Node columnNode = columnsNode
														.getChildNodes()
														.item(m);
												if (columnNode.getNodeName()
														.equals(DaoConfigXmlConst.ALL_IN_ONE_COLUMN)) {
													akInfo.getColumns()
															.add(columnNode
																	.getAttributes()
																	.getNamedItem(
																			DaoConfigXmlConst.ALL_IN_ONE_NAME)
																	.getNodeValue()
																	.toLowerCase());
												}
											}
										}
									}
								}
								vrvo.getTableAks().add(akInfo);
							}
						}
					} else if (tableInfoNode.item(j).getNodeName()
							.equals(DaoConfigXmlConst.ALL_IN_ONE_FKS)) {
						Node fksNode = tableInfoNode.item(j);
						for (int k = 0; k < fksNode.getChildNodes().getLength(); k++) {
							Node fkNode = fksNode.getChildNodes().item(k);
							if (fkNode.getNodeName().equals(
									DaoConfigXmlConst.ALL_IN_ONE_FK)) {
								// The parent table name is kept as written and is not lower-cased;
								// the column names below are lower-cased.
								TableFkInfoVo fkInfo = new TableFkInfoVo();
								fkInfo.setFkName(fkNode
										.getAttributes()
										.getNamedItem(
												DaoConfigXmlConst.ALL_IN_ONE_FK_NAME)
										.getNodeValue());
								fkInfo.setParentTableName(fkNode
										.getAttributes()
										.getNamedItem(
												DaoConfigXmlConst.ALL_IN_ONE_FK_PARENT_TABLENAME)
										.getNodeValue());
								fkInfo.setChildTableName(tableName); // 子表外键所以子表就是外键所在表
								// The attribute must spell an EnumFkConstraint constant exactly,
								// or valueOf throws IllegalArgumentException and the load stops.
								fkInfo.setDeleteConstraint(EnumFkConstraint.valueOf(fkNode
										.getAttributes()
										.getNamedItem(
												DaoConfigXmlConst.ALL_IN_ONE_FK_DELETE_CONSTRAINT)
										.getNodeValue()));
								// Child and parent column lists are filled independently, each in
								// document order, from their own child elements.
								if (fkNode.hasChildNodes()) {
									for (int l = 0; l < fkNode.getChildNodes()
											.getLength(); l++) {
										Node columnsNode = fkNode
												.getChildNodes().item(l);
										if (columnsNode
												.getNodeName()
												.equals(DaoConfigXmlConst.ALL_IN_ONE_FK_CHILD_COLUMNS)) {
											for (int m = 0; m < columnsNode
													.getChildNodes().getLength(); m++) {
												Node columnNode = columnsNode
														.getChildNodes()
														.item(m);
												if (columnNode.getNodeName()
														.equals(DaoConfigXmlConst.ALL_IN_ONE_COLUMN)) {
													fkInfo.getChildColumns()
															.add(columnNode
																	.getAttributes()
																	.getNamedItem(
																			DaoConfigXmlConst.ALL_IN_ONE_NAME)
																	.getNodeValue()
																	.toLowerCase());
												}
											}
										}
										if (columnsNode
												.getNodeName()
												.equals(DaoConfigXmlConst.ALL_IN_ONE_FK_PARENT_COLUMNS)) {
											for (int m = 0; m < columnsNode
													.getChildNodes().getLength(); m++) {
												Node columnNode = columnsNode
														.getChildNodes()
														.item(m);
												if (columnNode.getNodeName()
														.equals(DaoConfigXmlConst.ALL_IN_ONE_COLUMN)) {
													fkInfo.getParentColumns()
															.add(columnNode
																	.getAttributes()
																	.getNamedItem(
																			DaoConfigXmlConst.ALL_IN_ONE_NAME)
																	.getNodeValue()
																	.toLowerCase());
												}
											}
										}
									}
								}
								vrvo.getTableFks().add(fkInfo);
							}
						}
					} else if (tableInfoNode.item(j).getNodeName()
							.equals(DaoConfigXmlConst.ALL_IN_ONE_INDEXS)) {
						Node indexsNode = tableInfoNode.item(j);
						for (int k = 0; k < indexsNode.getChildNodes()
								.getLength(); k++) {
							Node indexNode = indexsNode.getChildNodes().item(k);
							if (indexNode.getNodeName().equals(
									DaoConfigXmlConst.ALL_IN_ONE_INDEX)) {
								// An index element with no child nodes is dropped. Otherwise its
								// name is lower-cased and its table is set to the enclosing table.
								if (indexNode.hasChildNodes()) {
									TableIndexInfoVo vo = new TableIndexInfoVo();
									vo.setIndexName(indexNode
											.getAttributes()
											.getNamedItem(
													DaoConfigXmlConst.ALL_IN_ONE_NAME)
											.getNodeValue().toLowerCase());
									vo.setTableName(tableName);
									for (int l = 0; l < indexNode
											.getChildNodes().getLength(); l++) {
										Node columnsNode = indexNode
												.getChildNodes().item(l);
										if (columnsNode
												.getNodeName()
												.equals(DaoConfigXmlConst.ALL_IN_ONE_COLUMNS)) {
											for (int m = 0; m < columnsNode
													.getChildNodes().getLength(); m++) {
												Node columnNode = columnsNode
														.getChildNodes()
														.item(m);
												if (columnNode.getNodeName()
														.equals(DaoConfigXmlConst.ALL_IN_ONE_COLUMN)) {
													vo.getColumns()
															.add(columnNode
																	.getAttributes()
																	.getNamedItem(
																			DaoConfigXmlConst.ALL_IN_ONE_NAME)
																	.getNodeValue()
																	.toLowerCase());
												}
											}
										}
									}
									vrvo.getTableIndexs().add(vo);
								}
							}
						}
					}
				}
				vrvo.setFieldInfo(fieldInfo);
				vrvo.setPriList(priList);
				// Stored under the config's class name, replacing any annotation-derived or
				// earlier entry for that class. The table map is overwritten too, unlike
				// addClassName.
				voReflectCache.put(className, vrvo);
				tableNameToClass.put(tableName, className);

				logger.debug(String.format("初始化表 %s 完毕", tableName));
			}
			/*
			 * 根据外键 设置子表
			 */
			Map<String, List<TableFkInfoVo>> childFk = new HashMap<String, List<TableFkInfoVo>>();
			// The regrouping covers every cached entry, including those from earlier files and
			// from annotations. Example: if tables b and c each declare a foreign key to parent a,
			// childFk maps a to the fks of b and c, in cache iteration order, and a's entry
			// receives that list.
			for (Iterator<Entry<String, VoReflectVo>> iter = voReflectCache
					.entrySet().iterator(); iter.hasNext();) {
				/*
				 * 遍历.fk.ParentTableName用作键 将fk作为值 如果childFk含有该键就加到list上 如果没有
				 * 令该键对应一个空的ArrayList<TableFkInfo>
				 */
				Map.Entry<String, VoReflectVo> entry = (Map.Entry<String, VoReflectVo>) iter
						.next();
				@SuppressWarnings("unused")
				String tablename = entry.getKey();
				VoReflectVo rvo = entry.getValue();
				List<TableFkInfoVo> fks = rvo.getTableFks();
				for (TableFkInfoVo tfkvo : fks) {
					String ptablename = tfkvo.getParentTableName();
					if (!childFk.containsKey(ptablename)) {
						childFk.put(ptablename, new ArrayList<TableFkInfoVo>());
					}
					childFk.get(ptablename).add(tfkvo);
				}
			}
			for (Iterator<Entry<String, List<TableFkInfoVo>>> iter = childFk
					.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<String, List<TableFkInfoVo>> entry = iter.next();
				// Each parent table name is resolved to its class through the table map and then
				// to its cached entry. A parent not registered yet is skipped; a later file load,
				// once it is registered, regroups the whole cache and sets its child keys.
				VoReflectVo vrvo = voReflectCache.get(tableNameToClass.get(entry
						.getKey()));
				// A parent with no children in this pass is not visited, so it keeps any child
				// list set by an earlier load.
				if (vrvo == null) {
					continue;
				}
				// Replaces the parent's child list rather than appending to it.
				vrvo.setTableChildFks(entry.getValue());
			}

		} else {
			throw new DaoException("{1} 不是 dao 配置文件", filename);
		}

	}

	private static void initByHibernateConfig(String filename) throws Exception {
		String fullName = filename;
		logger.debug(String.format("初始化配置文件 %s", fullName));

		// Each mapping resource is resolved against this file's directory, joined with "/".
		String path = Beans.fileUtil.getFileDirName(fullName);
		Document doc = null;

		XmlDriver xml = new XmlDriver();
		doc = xml.getDocument(new File(fullName));
		Element root = doc.getDocumentElement();
		if (root.getNodeName().equals(
				DaoConfigXmlConst.HIBERNATE_XML_ROOT_NAME)) {
			NodeList sf = root.getElementsByTagName(DaoConfigXmlConst.HIBERNATE_SESSION_FACTORY);
			// Only the first session-factory element is read. Without one, the file registers
			// nothing and raises no error.
			if (sf.getLength() > 0) {
				Element ele = (Element) sf.item(0);

				NodeList eles = ele.getElementsByTagName(DaoConfigXmlConst.HIBERNATE_MAPPING);
				for (int i = 0; i < eles.getLength(); i++) {
					Node node = eles.item(i);
					// The resource attribute is required on each mapping element.
					Node resNode = node.getAttributes().getNamedItem(DaoConfigXmlConst.HIBERNATE_RESOURCE);
					initOneHibernateConfig(path + "/" + resNode.getNodeValue());
				}
			}
		} else {
			throw new DaoException("{1} 不是hibernate文件类型的配置文件", filename);
		}
	}

	private static void initOneHibernateConfig(String filename) throws Exception {
		Document doc = null;

		XmlDriver xml = new XmlDriver();
		doc = xml.getDocument(new File(filename));
		Element root = doc.getDocumentElement();
		NodeList classCs = root.getElementsByTagName(DaoConfigXmlConst.HIBERNATE_CLASS);

		VoReflectVo vrvo = new VoReflectVo();
		// A mapping file is used only when it holds exactly one class element; otherwise nothing
		// is registered and no error is raised.
		if (classCs.getLength() == 1) {
			List<String> priList = new ArrayList<String>();
			Map<String, ColumnReflectVo> fieldInfo = new LinkedHashMap<String, ColumnReflectVo>();
			Node classC = classCs.item(0);
			Node attName = classC.getAttributes().getNamedItem(DaoConfigXmlConst.HIBERNATE_NAME);
			Node attTable = classC.getAttributes().getNamedItem(DaoConfigXmlConst.HIBERNATE_TABLE);
			String className = attName.getNodeValue();
			String tableName = attTable.getNodeValue();

			vrvo.setTableName(tableName);
			// 取下级所有节点
			NodeList nodes = classC.getChildNodes();
			// Only text nodes are skipped. Every other direct child must carry name and type
			// attributes and a nested column element whose name attribute gives the column.
			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				if (node.getNodeName().equalsIgnoreCase("#text")) {
					continue;
				}
				// Unlike the all-in-one loader, this reads no precision, scale, nullability,
				// default value, alternate keys, foreign keys or indexes.
				ColumnVo column = new ColumnVo();
				ColumnReflectVo crvo = new ColumnReflectVo();
				Class<?> clazz = null;
				Method[] methods = null;

				String valueName = node.getAttributes()
						.getNamedItem(DaoConfigXmlConst.HIBERNATE_NAME)
						.getNodeValue();
				String javaType = node.getAttributes()
						.getNamedItem(DaoConfigXmlConst.HIBERNATE_TYPE)
						.getNodeValue();
				String columnName = ((Element) node)
						.getElementsByTagName(DaoConfigXmlConst.HIBERNATE_COLUMN)
						.item(0)
						.getAttributes()
						.getNamedItem(DaoConfigXmlConst.HIBERNATE_NAME)
						.getNodeValue();

				// Only an element whose name matches the id constant, ignoring case, marks a key.
				if (node.getNodeName().equalsIgnoreCase(
						DaoConfigXmlConst.HIBERNATE_ID)) {
					// The primary key list, the column itself and the field map key all use the
					// lower-cased column name.
					priList.add(columnName.toLowerCase());
					column.setPk(true);
				}

				column.setName(columnName.toLowerCase());
				column.setDataType(ClassTypeUtil.javaTypeToFieldType(javaType));

				crvo.setColumn(column);
				clazz = Class.forName(className);
				methods = clazz.getDeclaredMethods();

				String getName = MakeClassCode.parGetName(valueName, clazz);
				Method getMethod = getMethod(methods, getName);
				crvo.setGetMethod(getMethod);
				String setName = MakeClassCode.parSetName(valueName);
				Method setMethod = getMethod(methods, setName);
				crvo.setSetMethod(setMethod);

				if (getMethod == null) {
					logger.error(String.format(
							"表 %s 中的字段 %s 无法映射到 get方法，类%s应该存在 %s 方法",
							tableName, columnName, className, getName));
				}
				if (setMethod == null) {
					logger.error(String.format(
							"表 %s 中的字段 %s 无法映射到 set方法，类%s应该存在 %s 方法",
							tableName, columnName, className, setName));
				}

				fieldInfo.put(columnName.toLowerCase(), crvo);
			}
			vrvo.setFieldInfo(fieldInfo);
			vrvo.setPriList(priList);
			// No foreign keys are read from this format, so no child-key regrouping follows this
			// registration.
			voReflectCache.put(className, vrvo);
			tableNameToClass.put(tableName, className);

			logger.debug(String.format("初始化表 %s 完毕", tableName));
		}
	}

	/**
	 * 应用解析注解的VO类解决方案
	 * @param c VO类
	 * @return 类的描述对象
	 */
	private static VoReflectVo orgGetByAnnotation(Class<?> c) {
		VoReflectVo result = new VoReflectVo();
		Method[] methods = c.getDeclaredMethods();

		// Without AnnotationTable, the table name stays at the value VoReflectVo was constructed
		// with.
		if (c.isAnnotationPresent(AnnotationTable.class)) {
			AnnotationTable t = c.getAnnotation(AnnotationTable.class);
			result.setTableName(t.tablename());
		}

		for (Method method : methods) {
			String name = method.getName();
			if (method.isAnnotationPresent(AnnotationColumn.class)) {
				AnnotationColumn anno = method
						.getAnnotation(AnnotationColumn.class);
				boolean canSet = false;
				// Getters are paired with setters by name: getUserName maps to setUserName and
				// isActive to setActive. The index checks put the prefix at position 0, so
				// replaceFirst swaps exactly that prefix.
				if (name.indexOf("get") == 0) {
					name = name.replaceFirst("get", "set");
					canSet = true;
				}
				if (name.indexOf("is") == 0) {
					name = name.replaceFirst("is", "set");
					canSet = true;
				}

				// A column gets no field entry if its setter is absent or its annotated method is
				// neither a get- nor an is-method. Its key flag below still adds it to priList.
				if (canSet) {
					Method m = getMethod(methods, name);
					if (m != null) {
						ColumnReflectVo civo = new ColumnReflectVo();
						ColumnVo column = new ColumnVo();

						column.setName(anno.name().toLowerCase());
						column.setPk(anno.isPk());
						column.setDataType(ClassTypeUtil.javaTypeToFieldType(anno
								.dataType()));
						column.setPrecision(anno.precision());
						column.setScale(anno.scale());

						civo.setColumn(column);
						civo.setSetMethod(m);
						civo.setGetMethod(method);
						// Keyed by the lower-cased annotation name. Entry order follows
						// getDeclaredMethods, whose order Java does not specify.
						result.getFieldInfo().put(anno.name().toLowerCase(), civo);
					}
				}
				if (anno.isPk()) {
					result.getPriList().add(anno.name().toLowerCase());
				}
			}
		}
		return result;
	}

	/**
	 * 取的自动拼接VO参数配置
	 * @return 拼接VO参数配置
	 */
	public static VoExpandMethodConfigVo getVoRelationConfig() {
		// Reads from whichever config object is current, so it reflects the latest DAO config
		// load.
		return daoConfig.getVoExpandMethod();
	}

	/**
	 * 取的dao框架的配置对象
	 * @return dao框架的配置对象
	 */
	public static DaoConfigVo getDaoConfig() {
		return daoConfig;
	}

	/**
	 * 取的所有表名的集合
	 * @return 所有表名集合
	 */
	public static Set<String> getAllTableName() {
		Set<String> result = new HashSet<String>();
		// Copies the keys into a new set while holding the map's monitor. The returned set does
		// not change with later registrations.
		synchronized (tableNameToClass) {
			result.addAll(tableNameToClass.keySet());
		}
		return result;
	}

}
