/*
 * Generates Java value-object source for database tables by reading each table's structure over a
 * JDBC connection and building the class text in a StringBuilder. makeAllTable walks the table
 * list, filters it, and asks getTableVoMakeInfo for each table's code and file name, plus either a
 * per-table Hibernate mapping or a table element for one combined XML file, depending on the
 * configured mode. getTableVoMakeInfo emits fields, constructors, toString and accessors. When
 * makeVoAtt is set, it also emits relation and inherited lookup methods driven by the relation
 * config from VoReflectCache. The static fields makeVoPackage, makeVoAtt and constructionAddSet
 * are read during every table's generation, so they must be set before a run starts.
 */
package cn.com.ralvazo.utility.db.impl.dao.make_code;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.db.config.ConfigDaoCacheConst;
import cn.com.ralvazo.utility.db.impl.dao.cache.enums.EnumCacheReturnType;
import cn.com.ralvazo.utility.db.impl.dao.common.DaoConfigXmlConst;
import cn.com.ralvazo.utility.db.impl.dao.common.DaoException;
import cn.com.ralvazo.utility.db.impl.dao.common.VoReflectCache;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumFieldType;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumVoConfigType;
import cn.com.ralvazo.utility.db.impl.dao.util.ClassTypeUtil;
import cn.com.ralvazo.utility.db.impl.dao.util.DbDaoUtil;
import cn.com.ralvazo.utility.db.impl.dao.vo.ColumnVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.MakeCodeConfigVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.TableAkInfoVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.TableFkInfoVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.TableIndexInfoVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.TableMakeConfigVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.TableStructVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.vo_config.VoExpandMethodConfigVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.vo_config.vo_expand_method.VoInheritedMapConfigVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.vo_config.vo_expand_method.VoRelationCacheConfigVo;
import cn.com.ralvazo.utility.file.XmlConfig;
import cn.com.ralvazo.utility.file.impl.xml_util.XmlDriver;
import cn.com.ralvazo.utility.str.impl.MakeClassCode;

import java.sql.Connection;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 生成表的vo类
 */
public class MakeVo {
    /** 生成vo的包名 */
    public static IMakeCodeMakePackage makeVoPackage = null;

    /**
     * When true, each generated class also gets relation imports, inherited-value methods and
     * relation lookup methods built from the relation config. When false, only fields,
     * constructors, toString and accessors are produced. getTableVoMakeInfo reads this flag for
     * every table, so changing it mid-run affects only the tables that follow.
     */
    public static boolean makeVoAtt = true;

    /**
     * When true, each generated constructor also calls this.set with the raw column name for every
     * parameter it assigns, matching the call the generated setters always make. With the default
     * false, constructors only assign the fields.
     */
    public static boolean constructionAddSet = false;

    /**
     * Joins package and simple class name with a dot. For example, package a.b and class XyzVo
     * give a.b.XyzVo.
     */
    private static String getVoClassFullName(String voPackageName,
            String classname) {
        return voPackageName + "." + classname;
    }

    /**
     * Lets an optional IMakeCodeMakePackage hook choose a per-table package from the configured
     * base package. With no hook set, every table uses the configured package unchanged. Every
     * package, path and full-name builder in this class goes through here, so a hook changes
     * package declarations, output folders, relation imports and XML class names together.
     */
    private static String getVoPackageName(String voPackageName, String tablename) {
        if (makeVoPackage != null) {
            return makeVoPackage.getVoPackageName(voPackageName, tablename);
        }
        return voPackageName;
    }

    /**
     * 生成整个数据库数据库的vo类代码
     * 
     * @param conn
     *            数据库链接
     * @param tableNames
     *            指定生成表的表名，如果它不为空，就只会生成它包含的表名
     * @param ccvo
     *            生成代码的配置
     * @param excludeTableName
     *            不生成的表名
     * @param diyGetTableSql
     *            自定义获取表名的sql
     * @throws Exception
     */
    public static void makeAllTable(Connection conn, Set tableNames,
            MakeCodeConfigVo ccvo, Collection<String> excludeTableName,
            String diyGetTableSql) throws Exception {
        // diyGetTableSql is passed straight through to getAllTableName. The order of the returned
        // list sets the order in which class files are written and table elements are added to the
        // combined config.
        List<String> tns = Beans.daoUtil.getAllTableName(conn, diyGetTableSql);
        // Stays false when every table is filtered out, and then the combined config file at the
        // end is not written at all.
        boolean tableHasMaked = false;
        XmlDriver xd = new XmlDriver();
        Document doc = xd.getDocument();
        // Skeleton of the combined config used in ralvazoXml mode: a root holding an otherFiles
        // element with one file child, and a tables element that later receives one table element
        // per generated table. It is built in every mode but saved only for ralvazoXml.
        Element root = doc
                .createElement(DaoConfigXmlConst.ALL_IN_ONE_ROOT_NAME);
        Element otherFiles = doc
                .createElement(DaoConfigXmlConst.ALL_IN_ONE_OTHER_FILES);
        Element tables = doc.createElement(DaoConfigXmlConst.ALL_IN_ONE_TABLES);
        Element fileEle = doc.createElement(DaoConfigXmlConst.ALL_IN_ONE_FILE);
        fileEle.setNodeValue("");
        otherFiles.appendChild(fileEle);
        root.appendChild(otherFiles);
        root.appendChild(tables);
        doc.appendChild(root);

        // A second document for hibernateXml mode. Its root holds one HIBERNATE_XML_2_NAME
        // element, and each generated table adds a mapping element under it that names that
        // table's hbm.xml resource.
        Document hibernateDoc = xd.getDocument();
        Element hibernateRoot = hibernateDoc
                .createElement(DaoConfigXmlConst.HIBERNATE_XML_ROOT_NAME);
        hibernateDoc.appendChild(hibernateRoot);
        Element sfEle = hibernateDoc
                .createElement(DaoConfigXmlConst.HIBERNATE_XML_2_NAME);
        hibernateRoot.appendChild(sfEle);

        // Each iteration fully finishes one table, writing its class file and, in hibernateXml
        // mode, its mapping file, before the next table is read. A failure therefore leaves the
        // earlier tables' files on disk.
        for (String tn : tns) {
            String tablename = tn;
            // A null tableNames means no inclusion filter. Otherwise only names the set contains
            // pass, using the set's own contains, so matching against a HashSet is case-sensitive.
            if (tableNames != null && !tableNames.contains(tablename)) {
                continue;
            }
            // Exclusion is checked after inclusion, so a name present in both collections is
            // skipped.
            if (excludeTableName != null && excludeTableName.contains(tablename)) {
                continue;
            }
            tableHasMaked = true;

            TableMakeConfigVo mcvo = null;
            try {
                // The root passed in differs by mode, but getTableVoMakeInfo uses root only in
                // ralvazoXml mode, where it attaches the table element there. In hibernateXml and
                // annotation runs the root argument is not touched.
                if (ccvo.getVoConfigType() == EnumVoConfigType.hibernateXml) {
                    mcvo = getTableVoMakeInfo(doc, hibernateRoot, conn, tablename, ccvo);
                } else if (ccvo.getVoConfigType() == EnumVoConfigType.ralvazoXml) {
                    mcvo = getTableVoMakeInfo(doc, root, conn, tablename, ccvo);
                } else if (ccvo.getVoConfigType() == EnumVoConfigType.annotation) {
                    mcvo = getTableVoMakeInfo(doc, root, conn, tablename, ccvo);
                }
            } catch (Exception e) {
                // Any failure while reading the table or building its code is rewrapped with the
                // table name as the cause chain and stops the whole run.
                throw new Exception("无法获取到表" + tablename + "的信息", e);
            }
            // mcvo can still be null here only when the config type is none of the three modes
            // handled above, so an unknown mode fails on the first table that passes the filters.
            if(mcvo==null){
                throw new Exception("无法获取到表" + tablename + "的信息");
            }
            try {
                // A failed class-file write is only printed and the loop continues. In
                // hibernateXml mode this table's mapping file is still written and still
                // referenced from the combined Hibernate config.
                Beans.fileUtil.writeTextFile(mcvo.getClassFilename(),
                        mcvo.getClassCode(), ccvo.getCharset(), false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 保存生成文件 hibernateXML文件或者AllInOne 一个文件
            if (ccvo.getVoConfigType() == EnumVoConfigType.hibernateXml) {
                // The per-table hbm.xml path is filePath concatenated directly with the
                // package-relative name, so filePath needs its own trailing separator. Unlike the
                // class-file write above, a failure here is not caught and ends the run.
                String filename = ccvo.getFilePath()
                        + mcvo.getHibernateConfigFilename();
                Beans.fileUtil.writeTextFile(filename,
                        mcvo.getHibernateConfigCode(), ccvo.getCharset(), false);
                // Registers the table's mapping file by its package-relative name, the same string
                // used to build the file path just above, so the reference and the written file
                // share one name.
                Element mapping = hibernateDoc
                        .createElement(DaoConfigXmlConst.HIBERNATE_MAPPING);
                mapping.setAttribute(DaoConfigXmlConst.HIBERNATE_RESOURCE,
                        mcvo.getHibernateConfigFilename());
                sfEle.appendChild(mapping);
            } else if (ccvo.getVoConfigType() == EnumVoConfigType.ralvazoXml) {
                // Table elements reach the tables element in the order of tns, minus filtered
                // names. In annotation mode nothing is collected, because the generated
                // annotations carry the mapping instead.
                tables.appendChild(mcvo.getAllInOneConfigOneTableEle());
            }

            // Reports progress with the class file path, which is printed even when the class-file
            // write above failed.
            System.out.println(String.format("生成表 Vo 完成 %s", mcvo.getClassFilename()));
        }
        // Only hibernateXml and ralvazoXml runs save a combined file, and only if at least one
        // table passed the filters. Annotation runs write class files and nothing else.
        if (tableHasMaked == true) {

            // The combined XML uses the same charset as the generated class files.
            XmlConfig xmlConfig = new XmlConfig();
            xmlConfig.setCharset(ccvo.getCharset());

            if (ccvo.getVoConfigType() == EnumVoConfigType.hibernateXml) {
                byte[] xml = xd.xmlToByte(hibernateDoc, xmlConfig);
                // The Hibernate config goes to filePath, a slash, and configFilename, next to the
                // generated source tree.
                String filename = ccvo.getFilePath() + "/"
                        + ccvo.getConfigFilename();
                Beans.fileUtil.writeFile(filename, xml, false);
            } else if (ccvo.getVoConfigType() == EnumVoConfigType.ralvazoXml) {
                byte[] xml = xd.xmlToByte(doc, xmlConfig);
                // String.replace rewrites every /java/ segment, so the combined config lands in
                // the resources tree. For example, filePath a/java/b gives a/resources/b, then
                // /configFilename is appended. If filePath has no /java/ segment, the file is
                // written under filePath itself.
                String filename = ccvo.getFilePath().replace("/java/",
                        "/resources/")
                        + "/" + ccvo.getConfigFilename();
                System.out.println("保存表配置文件 " + filename);
                Beans.fileUtil.writeFile(filename, xml, false);
            }
        }
    }

    /**
     * 生成一个表的vo
     * 
     * @param conn
     *            数据库链接
     * @param tablename
     *            表名
     * @param ccvo
     *            生成代码的配置
     * @throws Exception
     */
    public static void makeOneTable(Connection conn, String tablename,
            MakeCodeConfigVo ccvo) throws Exception {
        // Wraps the single name in an inclusion set so makeAllTable's filter passes only this
        // table. No exclusions and no custom table SQL are given. The combined config written at
        // the end therefore holds just this one table.
        Set tableNames = new HashSet();
        tableNames.add(tablename);
        makeAllTable(conn, tableNames, ccvo, null,null);
    }


    /**
     * Builds the table element for the combined config, with attributes for the table name and the
     * fully qualified Vo class, and children for columns, aks, fks and indexs. The element is
     * attached to root at once, while its children are appended only at the end, after all four
     * groups have been filled.
     */
    private static Element getAllInOneXmlEle(Document doc, Element root,
            String tablename, String classname, TableStructVo tableStruct,
            MakeCodeConfigVo ccvo) throws Exception {
        // Uses the same package and class-name rules as the generated source, so the class
        // attribute names exactly the class written by getTableVoMakeInfo.
        String classFullName = getVoClassFullName(
                getVoPackageName(ccvo.getTableVoPackageName(), tablename),
                classname);
        Element ele = doc.createElement(DaoConfigXmlConst.ALL_IN_ONE_TABLE);
        root.appendChild(ele);
        ele.setAttribute(DaoConfigXmlConst.ALL_IN_ONE_TABLENAME, tablename);
        ele.setAttribute(DaoConfigXmlConst.ALL_IN_ONE_CLASS, classFullName);
        // 写入 columns xml
        Element columnsEle = doc
                .createElement(DaoConfigXmlConst.ALL_IN_ONE_COLUMNS);
        // One column element per table column, in table order. name is the lowercased column name,
        // property is the field name from upperFirstWordExcludeFirestChar (the same conversion
        // used for the generated field), and type is the Java class name from fieldTypeToJavaType.
        for (int i = 0; i < tableStruct.getColumns().size(); i++) {
            ColumnVo tvo = tableStruct.getColumns().get(i);
            String valueName = MakeClassCode.upperFirstWordExcludeFirestChar(
                    tvo.getName(), '_');
            Element columnEle = doc
                    .createElement(DaoConfigXmlConst.ALL_IN_ONE_COLUMN);
            // pri is written only for key columns. Non-key columns carry no pri attribute at all
            // rather than a false value.
            if (tvo.isPk()) {
                columnEle.setAttribute(DaoConfigXmlConst.ALL_IN_ONE_PRI,
                        "true");
            }
            columnEle.setAttribute(DaoConfigXmlConst.ALL_IN_ONE_NAME,
                    tvo.getName().toLowerCase());
            columnEle.setAttribute(DaoConfigXmlConst.ALL_IN_ONE_PROPERTY,
                    valueName);
            columnEle.setAttribute(DaoConfigXmlConst.ALL_IN_ONE_TYPE,
                    ClassTypeUtil.fieldTypeToJavaType(tvo.getDataType()));
            columnEle.setAttribute(DaoConfigXmlConst.ALL_IN_ONE_PRECISION,
                    String.valueOf(tvo.getPrecision()));
            columnEle.setAttribute(DaoConfigXmlConst.ALL_IN_ONE_SCALE,
                    String.valueOf(tvo.getScale()));
            columnEle.setAttribute(DaoConfigXmlConst.ALL_IN_ONE_CAN_NULL,
                    String.valueOf(tvo.isCanNull()));
            // Precision, scale, nullability and default value are all stored as text through
            // String.valueOf.
            columnEle.setAttribute(DaoConfigXmlConst.ALL_IN_ONE_DEF_VALUE,
                    String.valueOf(tvo.getDefValue()));
            columnsEle.appendChild(columnEle);
        }

        // 写入 aks xml
        Element aksEle = doc.createElement(DaoConfigXmlConst.ALL_IN_ONE_AKS);
        // Each alternate key becomes an ak element named by its lowercased key name, with a
        // columns child listing its member columns in the order the key info reports them.
        for (int i = 0; i < tableStruct.getTableAks().size(); i++) {
            TableAkInfoVo vo = tableStruct.getTableAks().get(i);
            Element ak = doc.createElement(DaoConfigXmlConst.ALL_IN_ONE_AK);
            ak.setAttribute(DaoConfigXmlConst.ALL_IN_ONE_AK_NAME, vo.getAkName()
                    .toLowerCase());
            Element columns = doc
                    .createElement(DaoConfigXmlConst.ALL_IN_ONE_COLUMNS);
            for (int j = 0; j < vo.getColumns().size(); j++) {
                String col = vo.getColumns().get(j);
                Element column = doc
                        .createElement(DaoConfigXmlConst.ALL_IN_ONE_COLUMN);
                column.setAttribute(DaoConfigXmlConst.ALL_IN_ONE_NAME, col
                        .toLowerCase());
                columns.appendChild(column);
            }
            ak.appendChild(columns);
            aksEle.appendChild(ak);
        }

        // 写入 fks xml
        Element fksEle = doc.createElement(DaoConfigXmlConst.ALL_IN_ONE_FKS);
        // Each foreign key records its parent table, key name and delete rule. Child and parent
        // columns are kept as two separate lists, each in the order the key info reports them. All
        // names are lowercased, like the column entries above.
        for (int i = 0; i < tableStruct.getTableFks().size(); i++) {
            TableFkInfoVo vo = tableStruct.getTableFks().get(i);
            Element fk = doc.createElement(DaoConfigXmlConst.ALL_IN_ONE_FK);
            fk.setAttribute(DaoConfigXmlConst.ALL_IN_ONE_FK_PARENT_TABLENAME,
                    vo.getParentTableName().toLowerCase());
            fk.setAttribute(DaoConfigXmlConst.ALL_IN_ONE_FK_NAME, vo.getFkName()
                    .toLowerCase());
            // The delete rule is stored as the constraint value's toString text.
            fk.setAttribute(
                    DaoConfigXmlConst.ALL_IN_ONE_FK_DELETE_CONSTRAINT, vo
                            .getDeleteConstraint().toString());
            Element childColumns = doc
                    .createElement(DaoConfigXmlConst.ALL_IN_ONE_FK_CHILD_COLUMNS);
            for (int j = 0; j < vo.getChildColumns().size(); j++) {
                String col = vo.getChildColumns().get(j);
                Element column = doc
                        .createElement(DaoConfigXmlConst.ALL_IN_ONE_COLUMN);
                column.setAttribute(DaoConfigXmlConst.ALL_IN_ONE_NAME, col
                        .toLowerCase());
                childColumns.appendChild(column);
            }
            fk.appendChild(childColumns);
            Element parentColumns = doc
                    .createElement(DaoConfigXmlConst.ALL_IN_ONE_FK_PARENT_COLUMNS);
            for (int j = 0; j < vo.getParentColumns().size(); j++) {
                String col = vo.getParentColumns().get(j);
                Element column = doc
                        .createElement(DaoConfigXmlConst.ALL_IN_ONE_COLUMN);
                column.setAttribute(DaoConfigXmlConst.ALL_IN_ONE_NAME, col
                        .toLowerCase());
                parentColumns.appendChild(column);
            }
            fk.appendChild(parentColumns);
            fksEle.appendChild(fk);
        }

        // 写入 indexs xml
        Element indexsEle = doc
                .createElement(DaoConfigXmlConst.ALL_IN_ONE_INDEXS);
        // Each index becomes an element with the lowercased index name and a columns child listing
        // its member columns in reported order.
        for (int i = 0; i < tableStruct.getTableIndexs().size(); i++) {
            TableIndexInfoVo tindex = tableStruct.getTableIndexs().get(i);
            Element fk = doc.createElement(DaoConfigXmlConst.ALL_IN_ONE_INDEX);
            fk.setAttribute(DaoConfigXmlConst.ALL_IN_ONE_NAME, tindex
                    .getIndexName().toLowerCase());
            Element columns = doc
                    .createElement(DaoConfigXmlConst.ALL_IN_ONE_COLUMNS);
            for (int j = 0; j < tindex.getColumns().size(); j++) {
                String col = tindex.getColumns().get(j);
                Element column = doc
                        .createElement(DaoConfigXmlConst.ALL_IN_ONE_COLUMN);
                column.setAttribute(DaoConfigXmlConst.ALL_IN_ONE_NAME, col
                        .toLowerCase());
                columns.appendChild(column);
            }
            fk.appendChild(columns);
            indexsEle.appendChild(fk);
        }

        // Children are appended in a fixed order: columns, aks, fks, indexs.
        ele.appendChild(columnsEle);
        ele.appendChild(aksEle);
        ele.appendChild(fksEle);
        ele.appendChild(indexsEle);
        return ele;
    }

    /**
     * Builds a standalone Hibernate mapping document for one table, stores its text and
     * package-relative file name on tmcvo, and returns that same object. The name turns the
     * package dots into slashes, so package a.b and class XyzVo give a/b/XyzVo.hbm.xml.
     * makeAllTable later prefixes filePath to it.
     */
    private static TableMakeConfigVo getHibernateXmlMakeConfig(
            String tablename, String classname, int priCount,
            TableStructVo tableStruct, MakeCodeConfigVo ccvo,
            TableMakeConfigVo tmcvo) throws Exception {
        XmlDriver xd = new XmlDriver();
        TableMakeConfigVo result = tmcvo;
        // The file name is relative to the source root, so it also works as the resource reference
        // written into the combined Hibernate config.
        String hibernateVoXmlFilename = getVoPackageName(
                ccvo.getTableVoPackageName(), tablename).replace('.', '/')
                + "/" + classname + ".hbm.xml";
        String classFullName = getVoClassFullName(
                getVoPackageName(ccvo.getTableVoPackageName(), tablename),
                classname);
        Document doc = xd.getDocument();
        // One mapping root with a single class element that names the fully qualified Vo class and
        // the table.
        Element hele = doc.createElement(DaoConfigXmlConst.HIBERNATE_MAPPING);
        doc.appendChild(hele);
        Element ele = doc.createElement(DaoConfigXmlConst.HIBERNATE_CLASS);
        ele.setAttribute(DaoConfigXmlConst.HIBERNATE_NAME, classFullName);
        ele.setAttribute(DaoConfigXmlConst.HIBERNATE_TABLE, tablename);
        hele.appendChild(ele);
        // Each key column becomes its own id element directly under the class element;
        // VoReflectCache reads every such id element as one column of the primary key.
        if (priCount > 0) {
            // With priCount zero, no id element is written and every column becomes a property in
            // the loop below.
            for (int i = 0; i < tableStruct.getColumns().size(); i++) {
                ColumnVo tvo = tableStruct.getColumns().get(i);
                // id xml
                if (tvo.isPk()) {
                    // The id name is the generated field name, while the nested column element
                    // keeps the column name in its original case. The combined config, by
                    // contrast, lowercases column names.
                    String valueName = MakeClassCode
                            .upperFirstWordExcludeFirestChar(tvo.getName(), '_');
                    Element idEle = doc
                            .createElement(DaoConfigXmlConst.HIBERNATE_ID);
                    idEle.setAttribute(DaoConfigXmlConst.HIBERNATE_NAME,
                            valueName);
                    // The type attribute is the fully qualified Java class name from
                    // fieldTypeToJavaType, not the primitive used for the generated field.
                    idEle.setAttribute(DaoConfigXmlConst.HIBERNATE_TYPE,
                            ClassTypeUtil.fieldTypeToJavaType(tvo
                                    .getDataType()));
                    Element columnEle = doc
                            .createElement(DaoConfigXmlConst.HIBERNATE_COLUMN);
                    columnEle.setAttribute(DaoConfigXmlConst.HIBERNATE_NAME,
                            tvo.getName());
                    idEle.appendChild(columnEle);
                    ele.appendChild(idEle);
                }
            }
        }
        // 添加属性
        for (int i = 0; i < tableStruct.getColumns().size(); i++) {
            ColumnVo tvo = tableStruct.getColumns().get(i);
            // Only non-key columns become property elements here. Key columns were already written
            // as ids, so each column appears exactly once in the mapping.
            if (!tvo.isPk()) {
                String valueName = MakeClassCode
                        .upperFirstWordExcludeFirestChar(tvo.getName(), '_');
                Element propertyEle = doc
                        .createElement(DaoConfigXmlConst.ALL_IN_ONE_PROPERTY);
                propertyEle.setAttribute(DaoConfigXmlConst.ALL_IN_ONE_NAME,
                        valueName);
                propertyEle.setAttribute(DaoConfigXmlConst.ALL_IN_ONE_TYPE,
                        ClassTypeUtil.fieldTypeToJavaType(tvo.getDataType()));
                Element columnEle = doc
                        .createElement(DaoConfigXmlConst.ALL_IN_ONE_COLUMN);
                columnEle.setAttribute(DaoConfigXmlConst.ALL_IN_ONE_NAME,
                        tvo.getName());
                propertyEle.appendChild(columnEle);
                ele.appendChild(propertyEle);
            }
        }

        // The mapping is serialized with the configured charset and decoded back with that same
        // charset. makeAllTable re-encodes it with the same charset when writing, so the text
        // round-trips unchanged.
        XmlConfig xmlConfig = new XmlConfig();
        xmlConfig.setCharset(ccvo.getCharset());
        result.setHibernateConfigCode(new String(new XmlDriver().xmlToByte(doc,
                xmlConfig), ccvo.getCharset()));
        // The package-relative name is used both for the file path and for the mapping element in
        // the combined Hibernate config.
        result.setHibernateConfigFilename(hibernateVoXmlFilename);
        return result;
    }

    /**
     * The class name is the table name passed through upperFirstWord with '_' as separator, plus a
     * fixed suffix: Vo here, CacheDao and Dao in the two methods below. Because all three share
     * the same stem, the generated relation code can name a target table's Vo, CacheDao and Dao
     * from the table name alone.
     */
    public static String getTableVoClassName(String tablename) {
        return MakeClassCode.upperFirstWord(tablename, '_') + "Vo";
    }

    public static String getCacheDaoClassName(String tablename) {
        return MakeClassCode.upperFirstWord(tablename, '_') + "CacheDao";
    }

    public static String getDaoClassName(String tablename) {
        return MakeClassCode.upperFirstWord(tablename, '_') + "Dao";
    }

    /**
     * Each kind of class takes its own configured base package (Vo, CacheDao or Dao), routed
     * through getVoPackageName so a package hook applies to all three.
     */
    public static String getTableVoFullClassName(MakeCodeConfigVo ccvo,
            String tablename) {
        return getVoClassFullName(getVoPackageName(
                ccvo.getTableVoPackageName(), tablename),
                getTableVoClassName(tablename));
    }

    /**
     * Used for the CacheDao imports emitted for relation targets. The ByCache methods instantiate
     * this class by its simple name.
     */
    public static String getCacheDaoFullClassName(MakeCodeConfigVo ccvo,
            String tablename) {
        return getVoClassFullName(getVoPackageName(
                ccvo.getCacheDaoPackageName(), tablename),
                getCacheDaoClassName(tablename));
    }

    /**
     * Used for the Dao imports emitted for relation targets. The NoCache methods instantiate this
     * class by its simple name.
     */
    public static String getDaoFullClassName(MakeCodeConfigVo ccvo,
            String tablename) {
        return getVoClassFullName(getVoPackageName(ccvo.getDaoPackageName(),
                tablename), getDaoClassName(tablename));
    }

    /**
     * Maps Integer to int and Long to long, and otherwise returns the simple name, so
     * java.util.Date gives Date and Double stays Double. Generated fields and getters use this
     * name, while constructors and setters use the boxed simple name, so a setter for an INT
     * column takes Integer and assigns it to an int field.
     */
    private static String getSmallJavaSimpleType(Class clazz) {
        if (clazz.equals(Integer.class)) {
            return int.class.getName();
        }
        if (clazz.equals(Long.class)) {
            return long.class.getName();
        }
        return clazz.getSimpleName();
    }

    /**
     * Finds this table's relation map by case-insensitive table name and returns the first
     * matching entry in the map's iteration order, or null when no entry matches.
     */
    private static Map<String, VoRelationCacheConfigVo> getRelationCaches(
            VoExpandMethodConfigVo vo, String tablename) {
        for (Map.Entry<String, Map<String, VoRelationCacheConfigVo>> entry : vo
                .getVoRelationCaches().entrySet()) {
            if (entry.getKey().equalsIgnoreCase(tablename)) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static TableMakeConfigVo getTableVoMakeInfo(Document doc,
            Element root, Connection conn, String tablename,
            MakeCodeConfigVo ccvo) throws Exception {

        // Collects the class code and file name, plus whatever the configured mode adds at the end
        // (Hibernate mapping or combined-config element).
        TableMakeConfigVo result = new TableMakeConfigVo();
        // One read of the table's columns, keys, foreign keys and indexes drives the fields,
        // constructors, toString, accessors and the combined XML element. Inherited and relation
        // methods read further structures of other tables.
        TableStructVo tableStruct = DbDaoUtil.getTableStruct(conn, tablename);
        StringBuilder sb = new StringBuilder();
        String classname = getTableVoClassName(tablename);
        getTableVoFullClassName(ccvo, tablename);
        // The generated source uses CRLF line endings and tab indents throughout. The package line
        // uses the per-table package, so it matches the folder the file is written to.
        sb.append("package "
                + getVoPackageName(ccvo.getTableVoPackageName(), tablename)
                + ";\r\n");
        sb.append("import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractTableVo;\r\n");

        // Annotation mode adds the annotation types and a static import of all EnumFieldType
        // constants.
        if (ccvo.getVoConfigType() == EnumVoConfigType.annotation) {
            sb
                    .append("import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationColumn;\r\n");
            sb
                    .append("import cn.com.ralvazo.utility.db.impl.dao.annotations.AnnotationTable;\r\n");
            sb.append("import static cn.com.ralvazo.utility.db.impl.dao.enums.EnumFieldType.*;\r\n");
        }
        // Beans and Date are always imported. The generated toString calls Beans.convertUtil.
        sb.append("import cn.com.ralvazo.utility.Beans;\r\n");
        sb.append("import java.util.Date;\r\n");
        // Relation imports are added only when makeVoAtt is set, matching the relation methods
        // generated further down under the same flag.
        if (MakeVo.makeVoAtt == true) {
            // 添加import
            VoReflectCache.initByDaoConfigFileByResName(ConfigDaoCacheConst.CONFIG_FILENAME);
            // The relation config is read once per table here and again before the method section,
            // each time right after initByDaoConfigFileByResName with the CONFIG_FILENAME
            // resource.
            VoExpandMethodConfigVo vo = VoReflectCache.getVoRelationConfig();
            // For each relation declared for this table, imports the target table's Vo, CacheDao
            // and Dao classes, which the generated bodies then use by simple name. Two relations
            // to the same target emit identical imports, which Java accepts as duplicates of one
            // type. Entries are matched by table name ignoring case.
            for (Map.Entry<String, Map<String, VoRelationCacheConfigVo>> entry : vo
                    .getVoRelationCaches().entrySet()) {
                if (entry.getKey().equalsIgnoreCase(tablename)) {
                    for (Map.Entry<String, VoRelationCacheConfigVo> innerEntry : entry
                            .getValue().entrySet()) {
                        sb.append("import "
                                + getTableVoFullClassName(ccvo, innerEntry
                                        .getValue().getTargetTableName())
                                + ";\r\n");
                        sb.append("import "
                                + getCacheDaoFullClassName(ccvo, innerEntry
                                        .getValue().getTargetTableName())
                                + ";\r\n");
                        sb.append("import "
                                + getDaoFullClassName(ccvo, innerEntry
                                        .getValue().getTargetTableName())
                                + ";\r\n");
                    }
                }
            }
            // These imports cover what the relation methods need: EnumSqlOperator and
            // AbstractSearchVo for the query, SQLException for the empty-key guard, and Map and
            // HashMap for map-returning methods. They are emitted whenever makeVoAtt is true, even
            // for a table with no relations.
            sb
                    .append("import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlOperator;\r\n");
            sb
                    .append("import cn.com.ralvazo.utility.db.impl.dao.abstract_vo.AbstractSearchVo;\r\n");
            sb.append("import java.sql.SQLException;\r\n");
            sb.append("import java.util.Map;\r\n");
            sb.append("import java.util.HashMap;\r\n");
        }

        sb.append("\r\n");
        // The table annotation stores the lowercased table name.
        if (ccvo.getVoConfigType() == EnumVoConfigType.annotation) {
            sb.append("@AnnotationTable(tablename = \""
                    + tablename.toLowerCase() + "\")\r\n");
        }
        // Every generated class extends AbstractTableVo. The generated code calls this.set,
        // this.isIgnoreValue and this.inheritedGet without declaring them itself.
        sb.append("public class " + classname + " extends AbstractTableVo{\r\n");
        
        sb.append("\r\n");
        // An explicit no-arg constructor with an empty body is always written, alongside the key
        // and all-field constructors below.
        sb.append("\tpublic " + classname + "(){\r\n");
        sb.append("");
        sb.append("\r\n");
        sb.append("\t}\r\n");
        sb.append("\r\n");
        // 添加属性
        for (ColumnVo tvo : tableStruct.getColumns()) {
            String valueName = MakeClassCode.upperFirstWord(tvo.getName(), '_');
            // The field name comes from upperFirstWordExcludeFirestChar. The accessors,
            // constructors, toString and the property attributes in the XML all use this same
            // conversion, so they refer to the same field.
            valueName = MakeClassCode.upperFirstWordExcludeFirestChar(tvo
                    .getName(), '_');
            EnumFieldType dataType = tvo.getDataType();
            // fieldTypeToJavaType returns a fully qualified class name that Class.forName must
            // load. A name that does not resolve throws ClassNotFoundException and ends this
            // table.
            String javaSimpleName = getSmallJavaSimpleType(Class
                    .forName(ClassTypeUtil.fieldTypeToJavaType(tvo.getDataType())));
            sb.append("\tprivate ");
            sb.append(javaSimpleName);
            sb.append(" ");
            sb.append(valueName);
            sb.append("=");
            // Each field gets a type-specific initializer: 0 for INT, 0l for LONG, an empty string
            // for STRING, the current time for DATE and 0.0 for DOUBLE. For example, an INT column
            // yields a field of type int initialized to 0.
            switch (dataType) {
                case INT:
                    sb.append("0;\r\n");
                    break;
                case LONG:
                    sb.append("0l;\r\n");
                    break;
                case STRING:
                    sb.append("\"\";\r\n");
                    break;
                case DATE:
                    sb.append("new java.util.Date();\r\n");
                    break;
                case DOUBLE:
                    sb.append("0.0;\r\n");
                    break;
                // Any other field type stops generation of this table with a DaoException naming
                // the column, its field type and its Java type. makeAllTable then wraps that
                // exception with the table name.
                default:
                    throw new DaoException(
                            "不支持的数据类型字段名{1}，字段类型{2}，java类型{3}", tvo
                                    .getName(), dataType.toString(),
                            javaSimpleName);
            }
        }
        sb.append("\r\n");
        // 表属性和类属性相关

            if (makeVoAtt == true) {
                // Inherited-value methods come first, then relation methods, both only when
                // makeVoAtt is set.
                VoReflectCache.initByDaoConfigFileByResName(ConfigDaoCacheConst.CONFIG_FILENAME);
                VoExpandMethodConfigVo vo = VoReflectCache
                        .getVoRelationConfig();

                // For each inherited entry of this table, one method is emitted that casts the
                // result of this.inheritedGet(srcTableName, methodName, key or null). Which form
                // is built depends on whether getMapMethod, key and fieldName are empty. An entry
                // with a key but no getMapMethod matches none of the branches and emits nothing.
                for (Map.Entry<String, Map<String, VoInheritedMapConfigVo>> entry : vo
                        .getVoInheriteds().entrySet()) {
                    if (entry.getKey().equalsIgnoreCase(tablename)) {
                        for (Map.Entry<String, VoInheritedMapConfigVo> map : entry
                                .getValue().entrySet()) {
                            VoInheritedMapConfigVo inheritedVo = map.getValue();

                            // No map method and no key: a no-arg method whose return type is the
                            // Java simple type of the fieldName column in the source table. The
                            // generated call passes null as the key.
                            if (Beans.strUtil.isEmpty(inheritedVo
                                    .getGetMapMethod())
                                    && Beans.strUtil.isEmpty(inheritedVo
                                            .getKey())) {
                                sb.append("\tpublic ");
                                // The source table's structure is read from the database once for
                                // each such entry.
                                TableStructVo srcTableStruct = DbDaoUtil
                                        .getTableStruct(conn, inheritedVo
                                                .getSrcTableName());
                                String keyFieldType = "";
                                // Column names are compared ignoring case. If several columns
                                // match, the last match sets the type.
                                for (ColumnVo tvo : srcTableStruct.getColumns()) {
                                    if (tvo
                                            .getName()
                                            .equalsIgnoreCase(
                                                    inheritedVo.getFieldName())) {
                                        keyFieldType = Class
                                                .forName(
                                                        ClassTypeUtil.fieldTypeToJavaType(tvo
                                                                .getDataType()))
                                                .getSimpleName();
                                    }
                                }
                                sb.append(keyFieldType + " ");
                                sb
                                        .append(inheritedVo.getMethodName()
                                                + "()  throws Exception{\r\n");
                                sb
                                        .append("\t\treturn ("
                                                + keyFieldType + ")this.inheritedGet(\""
                                                + inheritedVo.getSrcTableName()
                                                + "\",\""
                                                + inheritedVo.getMethodName()
                                                + "\",null);\r\n");
                                sb.append("\t}\r\n");
                            } else if (Beans.strUtil.isEmpty(inheritedVo
                                    .getKey())) {
                                // map 属性 没有key 返回Vo对象
                                if (Beans.strUtil.isEmpty(inheritedVo
                                        .getFieldName())) {
                                    // Key empty, map method given, no fieldName: a method taking
                                    // String key that returns the Vo class of the relation named
                                    // by getMapMethod, taken from this table's relation map.
                                    sb.append("\tpublic ");
                                    // This lookup matches the table name case-insensitively, like
                                    // the loop above.
                                    VoRelationCacheConfigVo relationVo = getRelationCaches(
                                            vo, tablename).get(
                                                    inheritedVo
                                                            .getGetMapMethod());
                                    sb
                                            .append(getTableVoClassName(relationVo
                                                    .getTargetTableName())
                                                    + " ");
                                    sb
                                            .append(inheritedVo.getMethodName()
                                                    + "(String key)  throws Exception{\r\n");
                                    sb
                                            .append("\t\treturn ("
                                                    + getTableVoClassName(relationVo
                                                            .getTargetTableName())
                                                    + ")this.inheritedGet(\""
                                                    + inheritedVo
                                                            .getSrcTableName()
                                                    + "\",\""
                                                    + inheritedVo
                                                            .getMethodName()
                                                    + "\",key);\r\n");
                                    sb.append("\t}\r\n");
                                } else {
                                    // Key empty, map method given, with fieldName: the same String
                                    // key parameter, but the return type is the Java simple type
                                    // of the fieldName column in that relation's target table.
                                    sb.append("\tpublic ");
                                    VoRelationCacheConfigVo relationVo = getRelationCaches(
                                            vo, tablename).get(
                                                    inheritedVo
                                                            .getGetMapMethod());
                                    // The relation's target table is read from the database to
                                    // find the column type.
                                    TableStructVo attTableStruct = DbDaoUtil
                                            .getTableStruct(conn, relationVo
                                                    .getTargetTableName());
                                    String keyFieldType = "";
                                    for (ColumnVo tvo : attTableStruct
                                            .getColumns()) {
                                        if (tvo
                                                .getName()
                                                .equalsIgnoreCase(
                                                        inheritedVo
                                                                .getFieldName())) {
                                            keyFieldType = Class
                                                    .forName(
                                                            ClassTypeUtil.fieldTypeToJavaType(tvo
                                                                    .getDataType()))
                                                    .getSimpleName();
                                        }
                                    }
                                    sb.append(keyFieldType + " ");
                                    sb
                                            .append(inheritedVo.getMethodName()
                                                    + "(String key) throws Exception{\r\n");
                                    sb
                                            .append("\t\treturn ("
                                                    + keyFieldType + ")this.inheritedGet(\""
                                                    + inheritedVo.getSrcTableName()
                                                    + "\",\""
                                                    + inheritedVo.getMethodName()
                                                    + "\",key);\r\n");
                                    sb.append("\t}\r\n");
                                }
                            } else if (Beans.strUtil.isEmpty(inheritedVo
                                    .getFieldName())
                                    && Beans.strUtil.isNotEmpty(inheritedVo
                                            .getGetMapMethod())) {
                                // Key set, map method set, no fieldName: a no-arg method returning
                                // the relation target's Vo class. The generated call passes null
                                // as the key.
                                sb.append("\tpublic ");
                                VoRelationCacheConfigVo relationVo = getRelationCaches(
                                        vo, tablename)
                                        .get(inheritedVo.getGetMapMethod());
                                sb
                                        .append(getTableVoClassName(relationVo
                                                .getTargetTableName())
                                                + " ");
                                sb
                                        .append(inheritedVo.getMethodName()
                                                + "() throws Exception{\r\n");
                                sb
                                        .append("\t\treturn ("
                                                + getTableVoClassName(relationVo
                                                        .getTargetTableName())
                                                + ")this.inheritedGet(\""
                                                + inheritedVo.getSrcTableName()
                                                + "\",\""
                                                + inheritedVo.getMethodName()
                                                + "\",null);\r\n");
                                sb.append("\t}\r\n");
                            } else if (Beans.strUtil.isNotEmpty(inheritedVo
                                    .getFieldName())
                                    && Beans.strUtil.isNotEmpty(inheritedVo
                                            .getGetMapMethod())) {
                                // Key, map method and fieldName all set: a no-arg method whose
                                // return type is the fieldName column's type in the relation
                                // target table, again passing null as the key.
                                sb.append("\tpublic ");
                                VoRelationCacheConfigVo relationVo = getRelationCaches(
                                        vo, tablename)
                                        .get(inheritedVo.getGetMapMethod());
                                TableStructVo attTableStruct = DbDaoUtil
                                        .getTableStruct(conn, relationVo
                                                .getTargetTableName());
                                String keyFieldType = "";
                                for (ColumnVo tvo : attTableStruct.getColumns()) {
                                    if (tvo.getName().equalsIgnoreCase(
                                            inheritedVo.getFieldName())) {
                                        keyFieldType = Class
                                                .forName(
                                                        ClassTypeUtil.fieldTypeToJavaType(tvo
                                                                .getDataType()))
                                                .getSimpleName();
                                    }
                                }
                                sb.append(keyFieldType + " ");
                                sb.append(inheritedVo.getMethodName()
                                        + "() throws Exception{\r\n");
                                sb.append("\t\treturn (" + keyFieldType
                                        + ")this.inheritedGet(\""
                                        + inheritedVo.getSrcTableName() + "\",\""
                                        + inheritedVo.getMethodName()
                                        + "\",null);\r\n");
                                sb.append("\t}\r\n");
                            }
                        }
                    }
                }

                // 类部属性
                for (Map.Entry<String, Map<String, VoRelationCacheConfigVo>> entry : vo
                        .getVoRelationCaches().entrySet()) {
                    // For each relation of this table, a ...ByCache method is emitted when
                    // hasCacheMethod is true, and a ...NoCache method is always emitted. Both
                    // share the same guard and query shape. ByCache goes through the target's
                    // CacheDao and NoCache through its Dao, and each names its return type from
                    // the relation's return kind: list, vo or map.
                    if (entry.getKey().equalsIgnoreCase(tablename)) {
                        for (Map.Entry<String, VoRelationCacheConfigVo> map : entry
                                .getValue().entrySet()) {
                            VoRelationCacheConfigVo voAttCacheVo = map
                                    .getValue();
                            if (voAttCacheVo.getHasCacheMethod() == true) {
                                sb.append("\tpublic ");
                                // List form: builds a search where targetFieldName equals this
                                // object's source field, ordered by the configured sort text, and
                                // returns the list from queryBySvo. For example, method orders
                                // with target field user_id yields ordersByCache() containing
                                // andTerms("user_id", EnumSqlOperator.eq, <source field>).
                                if (voAttCacheVo.getRelationCacheReturnType() == EnumCacheReturnType.list) {
                                    sb.append("java.util.List<"
                                            + getTableVoClassName(voAttCacheVo
                                                    .getTargetTableName()) + ">");
                                    sb.append(" " + voAttCacheVo.getMethodName()
                                            + "ByCache()throws SQLException{\r\n");
                                    sb
                                            .append("\t\tAbstractSearchVo svo = new AbstractSearchVo();\r\n");

                                    // The generated guard throws SQLException when the source
                                    // field counts as an ignored value, so no query runs without a
                                    // key. The message names the method it belongs to.
                                    sb.append("\t\tif(this.isIgnoreValue("
                                            + MakeClassCode
                                                    .upperFirstWordExcludeFirestChar(
                                                            voAttCacheVo
                                                                    .getSrcFieldName(),
                                                            '_') + ")){\r\n");
                                    sb
                                            .append("\t\tthrow new SQLException(\""
                                                    + voAttCacheVo
                                                            .getMethodName()
                                                    + "ByCache()方法主键不能为空\");\r\n");
                                    sb.append("\t\t}\r\n");

                                    // The target field is written as the raw configured name
                                    // inside a string literal. The source side is converted to the
                                    // generated field name, so it reads this object's field
                                    // directly.
                                    sb.append("\t\tsvo.andTerms(\""
                                            + voAttCacheVo.getTargetFieldName()
                                            + "\", EnumSqlOperator.eq, "
                                            + MakeClassCode
                                                    .upperFirstWordExcludeFirestChar(
                                                            voAttCacheVo
                                                                    .getSrcFieldName(),
                                                            '_') + ");\r\n");
                                    // The sort text is copied verbatim into the generated
                                    // setOrderby call.
                                    sb.append("\t\tsvo.setOrderby(\""
                                            + voAttCacheVo.getSort() + "\");\r\n");
                                    // A new CacheDao of the target table is created on every call
                                    // of the generated method.
                                    sb
                                            .append("\t\t"
                                                    + getCacheDaoClassName(voAttCacheVo
                                                            .getTargetTableName())
                                                    + " cacheDao = new "
                                                    + getCacheDaoClassName(voAttCacheVo
                                                            .getTargetTableName())
                                                    + "();\r\n");
                                    sb
                                            .append("\t\treturn cacheDao.queryBySvo(svo);\r\n");
                                } else if (voAttCacheVo
                                        .getRelationCacheReturnType() == EnumCacheReturnType.vo) {
                                    // Vo form: no search object. The generated method passes the
                                    // source field value to findByKey and returns the single Vo.
                                    sb.append(getTableVoClassName(voAttCacheVo
                                            .getTargetTableName()));
                                    sb.append(" " + voAttCacheVo.getMethodName()
                                            + "ByCache()throws SQLException{\r\n");
                                    // 如果主键为空则会抛出异常

                                    sb.append("\t\tif(this.isIgnoreValue("
                                            + MakeClassCode
                                                    .upperFirstWordExcludeFirestChar(
                                                            voAttCacheVo
                                                                    .getSrcFieldName(),
                                                            '_') + ")){\r\n");
                                    sb
                                            .append("\t\tthrow new SQLException(\""
                                                    + voAttCacheVo
                                                            .getMethodName()
                                                    + "ByCache()方法主键不能为空\");\r\n");
                                    sb.append("\t\t}\r\n");

                                    sb
                                            .append("\t\t"
                                                    + getCacheDaoClassName(voAttCacheVo
                                                            .getTargetTableName())
                                                    + " cacheDao = new "
                                                    + getCacheDaoClassName(voAttCacheVo
                                                            .getTargetTableName())
                                                    + "();\r\n");
                                    sb
                                            .append("\t\treturn cacheDao.findByKey("
                                                    + MakeClassCode
                                                            .upperFirstWordExcludeFirestChar(
                                                                    voAttCacheVo
                                                                            .getSrcFieldName(),
                                                                    '_')
                                                    + ");\r\n");
                                } else if (voAttCacheVo
                                        .getRelationCacheReturnType() == EnumCacheReturnType.map) {
                                    // Map form: keyFieldType is the Java simple type of the
                                    // keyField column in the target table, read from the database
                                    // here. It is used for the map's key type in both the
                                    // signature and the body.
                                    TableStructVo attTableStruct = DbDaoUtil
                                            .getTableStruct(conn, voAttCacheVo
                                                    .getTargetTableName());
                                    String keyFieldType = "";
                                    for (ColumnVo tvo : attTableStruct
                                            .getColumns()) {
                                        if (tvo.getName().equalsIgnoreCase(
                                                voAttCacheVo.getKeyField())) {
                                            keyFieldType = Class
                                                    .forName(
                                                            ClassTypeUtil.fieldTypeToJavaType(tvo
                                                                    .getDataType()))
                                                    .getSimpleName();
                                        }
                                    }
                                    sb
                                            .append("Map<"
                                                    + keyFieldType
                                                    + ","
                                                    + getTableVoClassName(voAttCacheVo
                                                            .getTargetTableName())
                                                    + ">");
                                    sb.append(" " + voAttCacheVo.getMethodName()
                                            + "ByCache()throws SQLException{\r\n");
                                    sb
                                            .append("\t\tAbstractSearchVo svo = new AbstractSearchVo();\r\n");

                                    sb.append("\t\tif(this.isIgnoreValue("
                                            + MakeClassCode
                                                    .upperFirstWordExcludeFirestChar(
                                                            voAttCacheVo
                                                                    .getSrcFieldName(),
                                                            '_') + ")){\r\n");
                                    sb
                                            .append("\t\tthrow new SQLException(\""
                                                    + voAttCacheVo
                                                            .getMethodName()
                                                    + "ByCache()方法主键不能为空\");\r\n");
                                    sb.append("\t\t}\r\n");

                                    sb.append("\t\tsvo.andTerms(\""
                                            + voAttCacheVo.getTargetFieldName()
                                            + "\", EnumSqlOperator.eq, "
                                            + MakeClassCode
                                                    .upperFirstWordExcludeFirestChar(
                                                            voAttCacheVo
                                                                    .getSrcFieldName(),
                                                            '_') + ");\r\n");
                                    sb.append("\t\tsvo.setOrderby(\""
                                            + voAttCacheVo.getSort() + "\");\r\n");
                                    sb
                                            .append("\t\t"
                                                    + getCacheDaoClassName(voAttCacheVo
                                                            .getTargetTableName())
                                                    + " cacheDao = new "
                                                    + getCacheDaoClassName(voAttCacheVo
                                                            .getTargetTableName())
                                                    + "();\r\n");
                                    // The generated body runs the same list query as the list
                                    // form, then copies the rows into a HashMap.
                                    sb
                                            .append("\t\tjava.util.List<"
                                                    + getTableVoClassName(voAttCacheVo
                                                            .getTargetTableName())
                                                    + "> temp= cacheDao.queryBySvo(svo);\r\n");
                                    sb.append("\t\tMap<" + keyFieldType + ","
                                            + getTableVoClassName(voAttCacheVo
                                                    .getTargetTableName())
                                            + "> result=new HashMap<"
                                            + keyFieldType + ","
                                            + getTableVoClassName(voAttCacheVo
                                                    .getTargetTableName())
                                            + ">();\r\n");
                                    sb.append("\t\tfor ("
                                            + getTableVoClassName(voAttCacheVo
                                                    .getTargetTableName())
                                            + " vo : temp) {\r\n");
                                    // The key getter name is get followed by upperFirstWord of
                                    // keyField. Rows are put in query order, so a later row with
                                    // an equal key replaces an earlier one.
                                    sb
                                            .append("\t\tresult.put(vo.get"
                                                    + MakeClassCode
                                                            .upperFirstWord(
                                                                    voAttCacheVo
                                                                            .getKeyField(),
                                                                    '_')
                                                    + "(),vo);\r\n");
                                    sb.append("\t\t}\r\n");
                                    sb
                                            .append("\t\treturn result;\r\n");
                                }
                                // Closes the ByCache method. The NoCache method below is emitted
                                // for every relation, whether or not a ByCache method was written.
                                sb.append("\t}\r\n");
                            }
                            // 不从缓存中取
                            sb.append("\tpublic ");
                            // The NoCache bodies mirror the ByCache ones but instantiate the
                            // target's Dao, and the guard message names the NoCache method.
                            if (voAttCacheVo.getRelationCacheReturnType() == EnumCacheReturnType.list) {
                                sb.append("java.util.List<"
                                        + getTableVoClassName(voAttCacheVo
                                                .getTargetTableName()) + ">");
                                sb.append(" " + voAttCacheVo.getMethodName()
                                        + "NoCache()throws SQLException{\r\n");
                                sb
                                        .append("\t\tAbstractSearchVo svo = new AbstractSearchVo();\r\n");

                                sb.append("\t\tif(this.isIgnoreValue("
                                        + MakeClassCode
                                                .upperFirstWordExcludeFirestChar(
                                                        voAttCacheVo
                                                                .getSrcFieldName(),
                                                        '_') + ")){\r\n");
                                sb
                                        .append("\t\tthrow new SQLException(\""
                                                + voAttCacheVo.getMethodName()
                                                + "NoCache()方法主键不能为空\");\r\n");
                                sb.append("\t\t}\r\n");

                                sb.append("\t\tsvo.andTerms(\""
                                        + voAttCacheVo.getTargetFieldName()
                                        + "\", EnumSqlOperator.eq, "
                                        + MakeClassCode
                                                .upperFirstWordExcludeFirestChar(
                                                        voAttCacheVo
                                                                .getSrcFieldName(),
                                                        '_') + ");\r\n");
                                sb.append("\t\tsvo.setOrderby(\""
                                        + voAttCacheVo.getSort() + "\");\r\n");
                                // A new Dao of the target table is created on every call of the
                                // generated method.
                                sb.append("\t\t"
                                        + getDaoClassName(voAttCacheVo
                                                .getTargetTableName())
                                        + " dao = new "
                                        + getDaoClassName(voAttCacheVo
                                                .getTargetTableName()) + "();\r\n");
                                sb.append("\t\treturn dao.queryBySvo(svo);\r\n");
                            } else if (voAttCacheVo.getRelationCacheReturnType() == EnumCacheReturnType.vo) {
                                sb.append(getTableVoClassName(voAttCacheVo
                                        .getTargetTableName()));
                                sb.append(" " + voAttCacheVo.getMethodName()
                                        + "NoCache()throws SQLException{\r\n");
                                // 如果主键为空则会抛出异常

                                sb.append("\t\tif(this.isIgnoreValue("
                                        + MakeClassCode
                                                .upperFirstWordExcludeFirestChar(
                                                        voAttCacheVo
                                                                .getSrcFieldName(),
                                                        '_') + ")){\r\n");
                                sb
                                        .append("\t\tthrow new SQLException(\""
                                                + voAttCacheVo.getMethodName()
                                                + "NoCache()方法主键不能为空\");\r\n");
                                sb.append("\t\t}\r\n");

                                sb.append("\t\t"
                                        + getDaoClassName(voAttCacheVo
                                                .getTargetTableName())
                                        + " dao = new "
                                        + getDaoClassName(voAttCacheVo
                                                .getTargetTableName()) + "();\r\n");
                                // Looks up the single target row by this object's source field
                                // value through the Dao's findByKey.
                                sb.append("\t\treturn dao.findByKey("
                                        + MakeClassCode
                                                .upperFirstWordExcludeFirestChar(
                                                        voAttCacheVo
                                                                .getSrcFieldName(),
                                                        '_') + ");\r\n");
                            } else if (voAttCacheVo.getRelationCacheReturnType() == EnumCacheReturnType.map) {
                                // The target table structure is read again here, independently of
                                // any read for the ByCache map method of the same relation.
                                TableStructVo attTableStruct = DbDaoUtil
                                        .getTableStruct(conn, voAttCacheVo
                                                .getTargetTableName());
                                String keyFieldType = "";
                                for (ColumnVo tvo : attTableStruct.getColumns()) {
                                    if (tvo.getName().equalsIgnoreCase(
                                            voAttCacheVo.getKeyField())) {
                                        keyFieldType = Class
                                                .forName(
                                                        ClassTypeUtil.fieldTypeToJavaType(tvo
                                                                .getDataType()))
                                                .getSimpleName();
                                    }
                                }
                                sb
                                        .append("Map<"
                                                + keyFieldType
                                                + ","
                                                + getTableVoClassName(voAttCacheVo
                                                        .getTargetTableName())
                                                + ">");
                                sb.append(" " + voAttCacheVo.getMethodName()
                                        + "NoCache()throws SQLException{\r\n");
                                sb
                                        .append("\t\tAbstractSearchVo svo = new AbstractSearchVo();\r\n");

                                sb.append("\t\tif(this.isIgnoreValue("
                                        + MakeClassCode
                                                .upperFirstWordExcludeFirestChar(
                                                        voAttCacheVo
                                                                .getSrcFieldName(),
                                                        '_') + ")){\r\n");
                                sb
                                        .append("\t\tthrow new SQLException(\""
                                                + voAttCacheVo.getMethodName()
                                                + "NoCache()方法主键不能为空\");\r\n");
                                sb.append("\t\t}\r\n");


                                sb.append("\t\tsvo.andTerms(\""
                                        + voAttCacheVo.getTargetFieldName()
                                        + "\", EnumSqlOperator.eq, "
                                        + MakeClassCode
                                                .upperFirstWordExcludeFirestChar(
                                                        voAttCacheVo
                                                                .getSrcFieldName(),
                                                        '_') + ");\r\n");
                                sb.append("\t\tsvo.setOrderby(\""
                                        + voAttCacheVo.getSort() + "\");\r\n");
                                sb.append("\t\t"
                                        + getDaoClassName(voAttCacheVo
                                                .getTargetTableName())
                                        + " dao = new "
                                        + getDaoClassName(voAttCacheVo
                                                .getTargetTableName()) + "();\r\n");
                                sb
                                        .append("\t\tjava.util.List<"
                                                + getTableVoClassName(voAttCacheVo
                                                        .getTargetTableName())
                                                + "> temp= dao.queryBySvo(svo);\r\n");
                                sb.append("\t\tMap<" + keyFieldType + ","
                                        + getTableVoClassName(voAttCacheVo
                                                .getTargetTableName())
                                        + "> result=new HashMap<" + keyFieldType
                                        + ","
                                        + getTableVoClassName(voAttCacheVo
                                                .getTargetTableName())
                                        + ">();\r\n");
                                sb.append("\t\tfor ("
                                        + getTableVoClassName(voAttCacheVo
                                                .getTargetTableName())
                                        + " vo : temp) {\r\n");
                                sb
                                        .append("\t\tresult.put(vo.get"
                                                + MakeClassCode
                                                        .upperFirstWord(
                                                                voAttCacheVo
                                                                        .getKeyField(),
                                                                '_')
                                                + "(),vo);\r\n");
                                sb.append("\t\t}\r\n");
                                sb.append("\t\treturn result;\r\n");
                            }
                            // Closes the NoCache method for this relation.
                            sb.append("\t}\r\n");
                        }
                    }
                }
            }
                // Counted after the method section. It decides whether the key constructor is
                // written and is passed to getHibernateXmlMakeConfig to decide whether id elements
                // are written.
                int priCount = 0;
        for (int i = 0; i < tableStruct.getColumns().size(); i++) {
            ColumnVo tvo = tableStruct.getColumns().get(i);
            if (tvo.isPk()) {
                priCount++;
            }
        }
        // temp1 collects the parameter list and temp2 the constructor body lines. Both are reset
        // before the all-field constructor.
        String temp1 = "";
        String temp2 = "";


        // 主键构造方法生成
        if (priCount < tableStruct.getColumns().size() && priCount > 0) {
            // The key constructor is written only when 0 < priCount < column count. With no keys
            // it would duplicate the no-arg constructor, and with every column a key it would have
            // the same parameter types, in the same order, as the all-field constructor.
            sb.append("\tpublic " + classname + "(");
            int makeCount = 0;
            for (int i = 0; i < tableStruct.getColumns().size(); i++) {
                ColumnVo tvo = tableStruct.getColumns().get(i);
                if (tvo.isPk()) {
                    String valueName = MakeClassCode
                            .upperFirstWordExcludeFirestChar(tvo.getName(), '_');
                    String javaSimpleName = Class
                            .forName(
                                    ClassTypeUtil.fieldTypeToJavaType(tvo
                                            .getDataType())).getSimpleName();
                    // Parameters are the key columns in table order, using boxed simple types and
                    // a leading underscore, for example Integer _id. The comma check counts key
                    // columns only, so with 3 keys commas follow the first and second parameters
                    // only.
                    temp1 += String.format("%s _%s", javaSimpleName, valueName);
                    if (makeCount + 1 < priCount) {
                        temp1 += ",";
                    }
                    // Each parameter is assigned to its field. With constructionAddSet, this.set
                    // is also called with the raw column name.
                    temp2 += String.format("\t\tthis.%s=_%s;\r\n", valueName,
                            valueName);
                    if (constructionAddSet) {
                        temp2 += String.format("\t\tthis.set(\"%s\",_%s);\r\n",
                                tvo.getName(), valueName);
                    }
                    makeCount++;
                }
            }
            sb.append(temp1);
            sb.append("){");
            sb.append("\r\n");
            sb.append(temp2);
            sb.append("\t}");
            sb.append("\r\n");
            sb.append("\r\n");
        }

        // 全字段构造方法生成
        temp1 = "";
        temp2 = "";
        sb.append("\tpublic " + classname + "(");
        // Takes every column in table order with boxed simple types. The check i + 1 < size puts
        // commas between parameters only, so 4 columns give 3 commas.
        for (int i = 0; i < tableStruct.getColumns().size(); i++) {
            ColumnVo tvo = tableStruct.getColumns().get(i);
            String javaSimpleName = Class.forName(
                    ClassTypeUtil.fieldTypeToJavaType(tvo.getDataType()))
                    .getSimpleName();
            String valueName = MakeClassCode
                    .upperFirstWordExcludeFirestChar(tvo.getName(), '_');
            temp1 += String.format("%s _%s", javaSimpleName, valueName);
            if (i + 1 < tableStruct.getColumns().size()) {
                temp1 += ",";
            }
            // Fields are assigned in column order, with an optional this.set call per column under
            // constructionAddSet.
            temp2 += String.format("\t\tthis.%s=_%s;\r\n", valueName, valueName);
            if (constructionAddSet) {
                temp2 += String.format("\t\tthis.set(\"%s\",_%s);\r\n", tvo
                        .getName(), valueName);
            }
        }
        sb.append(temp1);
        sb.append("){");
        sb.append("\r\n");
        sb.append(temp2);
        sb.append("\t}");
        sb.append("\r\n");
        sb.append("\r\n");


        // 打印对象 toString
        sb.append("\t@Override\r\n");
        sb.append("\tpublic String toString(){\r\n");
        // The generated toString starts with the class name and an opening bracket, then adds one
        // name=value piece per column.
        sb.append("\t\treturn \"" + classname + " [\"+");
        for (int i = 0; i < tableStruct.getColumns().size(); i++) {
            ColumnVo tvo = tableStruct.getColumns().get(i);
            String valueName = MakeClassCode
                    .upperFirstWordExcludeFirestChar(tvo.getName(), '_');

            // DATE columns are formatted with the pattern yyyy-MM-dd HH:mm:ss. Other types pass a
            // null pattern to Beans.convertUtil.toString.
            if (tvo.getDataType() == EnumFieldType.DATE) {
                sb.append("\"" + valueName + "=\"+ Beans.convertUtil.toString("
                        + valueName + ",\"yyyy-MM-dd HH:mm:ss\",true)");
            } else {
                sb.append("\"" + valueName + "=\"+ Beans.convertUtil.toString("
                        + valueName + ",null,true)");
            }
            // Pieces are joined with a literal comma, and none is added after the last column.
            if (i + 1 < tableStruct.getColumns().size()) {
                sb.append("+ \",\" +");
            }
            // A line break goes after columns 0, 3, 6 and so on. It affects only the layout of the
            // generated source, not the returned string.
            if (i % 3 == 0) {
                sb.append("\r\n\t\t");
            }
        }
        sb.append("+\"]\";\r\n");
        sb.append("\t}\r\n");
        sb.append("\r\n");
        sb.append("\r\n");

        // 方法get/set
        for (ColumnVo tvo : tableStruct.getColumns()) {
            // javaFullName feeds the annotation's dataType, javaSimpleName (boxed) types the
            // setter parameter, and javaSmallSimpleName (int or long where applicable) types the
            // getter.
            String javaFullName = ClassTypeUtil.fieldTypeToJavaType(tvo
                    .getDataType());
            String javaSimpleName = Class.forName(
                    ClassTypeUtil.fieldTypeToJavaType(tvo.getDataType()))
                    .getSimpleName();
            String javaSmallSimpleName = getSmallJavaSimpleType(Class
                    .forName(ClassTypeUtil.fieldTypeToJavaType(tvo.getDataType())));

            String valueName = MakeClassCode
                    .upperFirstWordExcludeFirestChar(tvo.getName(), '_');
            // Accessor names are built from the generated field name, so they follow the same
            // naming as the fields and constructors.
            String getMethod = MakeClassCode.parGetName(valueName);
            String setMethod = MakeClassCode.parSetName(valueName);
            // 添加注解 get方法
            // @AnnotationColumn(name = "column1",isPk=true)
            if (ccvo.getVoConfigType() == EnumVoConfigType.annotation) {
                // In annotation mode, the annotation goes on the getter. It carries the column
                // name in original case, isPk=true only for key columns, the fully qualified Java
                // type, and precision and scale.
                sb.append(String.format(
                        "\t@AnnotationColumn(name = \"%s\" ", tvo.getName()));
                if (tvo.isPk()) {
                    sb.append(String.format(",isPk=true"));
                }
                sb.append(String.format(",dataType=\"" + javaFullName + "\""));
                sb.append(String.format(",precision=" + tvo.getPrecision()
                        + ""));
                sb.append(String.format(",scale=" + tvo.getScale() + ""));
                sb.append(")\r\n");
            }
            // The getter returns the field in its small type, so an INT column gives a method
            // returning int.
            sb.append("\tpublic ");
            sb.append(javaSmallSimpleName);
            sb.append(" " + getMethod);
            sb.append("(){\r\n");
            sb.append("\t\treturn this." + valueName + ";\r\n");
            sb.append("\t}\r\n");
            sb.append("\tpublic ");
            sb.append("void");
            sb.append(" " + setMethod);
            sb.append(String.format("(%s %s){\r\n", javaSimpleName, " value"));
            sb.append(String.format("\t\tthis.%s=%s;\r\n", valueName, "value"));
            // Every setter assigns the field and then calls this.set keyed by the original column
            // name, so changes made through setters always reach this.set.
            sb.append(String.format("\t\tthis.set(\"%s\",%s);\r\n", tvo
                    .getName(), "value"));
            sb.append("\t}\r\n");
            sb.append("\r\n");
        }
        sb.append("\r\n");
        sb.append("}");
        // 输出项
        String filename = ccvo.getFilePath()
                + getVoPackageName(ccvo.getTableVoPackageName(), tablename)
                        .replace('.', '/') + "/" + classname + ".java";
        // The class file path is filePath, the package with dots as slashes, and classname.java,
        // with no separator added after filePath. For example, filePath src/ with package a.b
        // gives src/a/b/XyzVo.java.
        result.setClassFilename(filename);
        result.setClassCode(sb.toString());
        // getHibernateXmlMakeConfig adds the mapping text and file name to this same result object
        // and returns it.
        if (ccvo.getVoConfigType() == EnumVoConfigType.hibernateXml) {
            // hibernate形式的vo配置
            result = getHibernateXmlMakeConfig(tablename, classname, priCount,
                    tableStruct, ccvo, result);
        }
        // In ralvazoXml mode the table element is built and attached under root by
        // getAllInOneXmlEle. The caller later appends it to the tables element, and because a DOM
        // node has only one parent, that append moves it there.
        if (ccvo.getVoConfigType() == EnumVoConfigType.ralvazoXml) {
            // allInOne xml
            result.setAllInOneConfigOneTableEle(getAllInOneXmlEle(doc, root,
                    tablename, classname, tableStruct, ccvo));
        }
        // In annotation mode the result holds only the class code and file name, because the
        // mapping lives in the generated annotations.
        return result;
    }

}
