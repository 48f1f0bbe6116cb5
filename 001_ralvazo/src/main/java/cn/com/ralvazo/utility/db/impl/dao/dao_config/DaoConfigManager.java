/*
 * Reads a DAO XML configuration file into a DaoConfigVo. loadDaoConfigVo fills the VO by calling
 * one private reader per setting, and each of the five local readers parses the file again through
 * XmlDriver, so no DOM is shared between calls. Global switches and the default result limit come
 * from the first TABLE_CONFIG element. Per-table settings come from every TABLE_CONFIG_TABLE
 * element, whose child sections go to the column, trigger, check-condition and SQL-checker
 * readers. Child section names are compared case-insensitively, while the two getElementsByTagName
 * lookups match tag names exactly.
 */
package cn.com.ralvazo.utility.db.impl.dao.dao_config;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.config.ConfigDaoCacheConst;
import cn.com.ralvazo.utility.db.impl.dao.cache.service.VoAttCacheConfigManager;
import cn.com.ralvazo.utility.db.impl.dao.common.DaoException;
import cn.com.ralvazo.utility.db.impl.dao.enums.EnumSqlCheckerOpType;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.DaoConfigVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.CheckConditionVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.ColumnConfigVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.TableConfigVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.sql_checker.SqlCheckerColumnConfigVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.sql_checker.SqlCheckerMustUseColumns;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.sql_checker.SqlCheckerSqlModeConfigVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.sql_checker.SqlCheckerVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.triger.AllTypeTriggersVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.triger.OneTypeTriggerVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.table_config.triger.TriggersConfigVo;
import cn.com.ralvazo.utility.file.impl.xml_util.XmlDriver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Keeps no parsed state between calls; the logger is its only field, so one instance can load
 * several files, each call returning a new DaoConfigVo.
 */
public class DaoConfigManager {

	/**
	 * Used only by loadDaoConfigVo, to record a failed load before rethrowing it.
	 */
	private SysLogger logger=SysLogger.getLogger(VoAttCacheConfigManager.class);
	
	/**
	 * 
	* @Title: loadDaoConfigVo
	* @Description: 加载DAO配置文件
	* @param fileName the file name
	* @return the dao config
	 */
	public DaoConfigVo loadDaoConfigVo(String fileName) throws Exception{
		// Settings are filled one after another. The first reader that throws stops the rest, and
		// the caller gets no VO at all, only the wrapping exception.
		DaoConfigVo configVo=new DaoConfigVo();
		try {
			// VoAttCacheConfigManager reads its part from the same file; its errors are wrapped
			// the same way as those of the local readers below.
			configVo.setVoExpandMethod(
					new VoAttCacheConfigManager().loadConfigVo(fileName));
			// Each of these readers opens and parses fileName on its own, so the file is parsed
			// once per reader during one load.
			configVo.setTableConfig(getTableConfigMap(fileName));
			configVo.setDefaultMaxResultSet(getDefaultMaxResultSet(fileName));
			configVo.setMemoryDbEnable(getMemoryDbEnable(fileName));
			configVo.setCheckFkOnDeleteEnable(getCheckFkOnDeleteEnable(fileName));
			configVo.setCheckSqlEnable(getCheckSqlEnable(fileName));
			return configVo;
		} catch (Exception e) {
			// The same message is logged and rethrown, and the original exception is kept as the
			// cause, so callers still see the underlying parse or validation error.
			logger.error("初始化"+fileName+"错误",e);
			throw new Exception("初始化"+fileName+"错误",e);
		}
	}
	/**
	 * get memoryDbEnable.
	 * 
	 * @param fileName the file name
	 * @return the boolean
	 * @throws Exception the exception
	 */
	private boolean getMemoryDbEnable(String fileName) throws Exception {
		// Only the first TABLE_CONFIG descendant of the root is read, in document order; later
		// ones are ignored. A missing attribute means false, and so does any value other than
		// 'true' in any letter case after trimming: ' TRUE ' gives true, 'yes' gives false.
		XmlDriver xd=new XmlDriver();
		Document doc = xd.getDocument(new File(fileName));				
		Element ele = doc.getDocumentElement();	
		NodeList tables = ele.getElementsByTagName(ConfigDaoCacheConst.TABLE_CONFIG);
		if(tables.getLength()>0){
			Node thisNode = tables.item(0);
			Node node =thisNode.getAttributes().getNamedItem(ConfigDaoCacheConst.MEMORY_DB_ENABLE);
			if (node!=null) {
				String value = node.getNodeValue().trim();
				return value.equalsIgnoreCase("true");
			}else {
				return false;
			}
		}else{
			// A file with no TABLE_CONFIG element fails here, although a missing attribute on an
			// existing element is tolerated.
			throw new Exception(ConfigDaoCacheConst.MEMORY_DB_ENABLE+"没有找到此属性");
		}
	}
	
	/**
	 * get CheckFkOnDeleteEnable.
	 * 
	 * @param fileName the file name
	 * @return the boolean
	 * @throws Exception the exception
	 */
	private boolean getCheckFkOnDeleteEnable(String fileName) throws Exception {
		// Same lookup and true/false rule as getMemoryDbEnable, applied to
		// CHECK_FK_ON_DELETE_ENABLE; an absent attribute turns the check off.
		XmlDriver xd=new XmlDriver();
		Document doc = xd.getDocument(new File(fileName));				
		Element ele = doc.getDocumentElement();	
		NodeList tables = ele.getElementsByTagName(ConfigDaoCacheConst.TABLE_CONFIG);
		if(tables.getLength()>0){
			Node thisNode = tables.item(0);
			Node node =thisNode.getAttributes().getNamedItem(ConfigDaoCacheConst.CHECK_FK_ON_DELETE_ENABLE);
			if (node!=null) {
				String value = node.getNodeValue().trim();
				return value.equalsIgnoreCase("true");
			}else {
				return false;
			}
		}else{
			throw new Exception(ConfigDaoCacheConst.CHECK_FK_ON_DELETE_ENABLE+"没有找到此属性");
		}
	}
	
	/**
	 * Same rule for CHECK_SQL_ENABLE: first TABLE_CONFIG element, trimmed case-insensitive 'true'
	 * only, absent means false, and no element throws. This switch is separate from the per-table
	 * useSqlChecker flag, which defaults to true in getTableConfigMap.
	 */
	private boolean getCheckSqlEnable(String fileName) throws Exception{
		XmlDriver xd=new XmlDriver();
		Document doc = xd.getDocument(new File(fileName));				
		Element ele = doc.getDocumentElement();	
		NodeList tables = ele.getElementsByTagName(ConfigDaoCacheConst.TABLE_CONFIG);
		if(tables.getLength()>0){
			Node thisNode = tables.item(0);
			Node node =thisNode.getAttributes().getNamedItem(ConfigDaoCacheConst.CHECK_SQL_ENABLE);
			if (node!=null) {
				String value = node.getNodeValue().trim();
				return value.equalsIgnoreCase("true");
			}else {
				return false;
			}
		}else{
			throw new Exception(ConfigDaoCacheConst.CHECK_SQL_ENABLE+"没有找到此属性");
		}
	}
	
	/**
	 * get DefaultMaxResultSet.
	 * 
	 * @param fileName the file name
	 * @return the int
	 * @throws Exception the exception
	 */
	private int getDefaultMaxResultSet(String fileName) throws Exception{
		// Unlike the boolean readers, this attribute is mandatory. A missing TABLE_CONFIG element
		// and a missing attribute both fall through to the 'not found' exception at the end.
		XmlDriver xd=new XmlDriver();
		Document doc = xd.getDocument(new File(fileName));				
		Element ele = doc.getDocumentElement();	
		NodeList tables = ele.getElementsByTagName(ConfigDaoCacheConst.TABLE_CONFIG);
		if(tables.getLength()>0){
			Node thisNode = tables.item(0);
			Node defaultMaxNode=thisNode.getAttributes().getNamedItem(ConfigDaoCacheConst.TABLE_CONFIG_DEFAULT_MAX_RESULTSET);
			if (defaultMaxNode!=null) {
				String countString =defaultMaxNode.getNodeValue().trim();
				int countInt=0;
				try {
					 // Integer.valueOf accepts an optional sign, so ' 500 ' becomes 500 after
					 // trimming and '-1' is accepted as is. 'abc', or a number beyond int range,
					 // throws NumberFormatException, which is reported as 'must be a number'.
					 countInt=Integer.valueOf(countString);
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception(ConfigDaoCacheConst.TABLE_CONFIG_DEFAULT_MAX_RESULTSET+"必须为数字");
				}
				return countInt;
			}
		}
		// Reached both when there is no TABLE_CONFIG element and when that element lacks the
		// attribute.
		throw new Exception(ConfigDaoCacheConst.TABLE_CONFIG_DEFAULT_MAX_RESULTSET+"没有找到此属性");
		
		
	}
	
	/**
	 * get TableConfigMap.
	 * 
	 * @param fileName the file name
	 * @return map map
	 * @throws Exception the exception
	 */
	private Map<String, TableConfigVo> getTableConfigMap(String fileName) throws Exception{
		// Tables are keyed by their lower-cased, trimmed name, so lookups must use lower case, and
		// a later element with the same name replaces the earlier one. getElementsByTagName finds
		// TABLE_CONFIG_TABLE elements at any depth, not only as direct children of the root.
		Map<String, TableConfigVo>tableConfig=new HashMap<String, TableConfigVo>();
		XmlDriver xd=new XmlDriver();
		Document doc = xd.getDocument(new File(fileName));				
		Element ele = doc.getDocumentElement();	
		NodeList tables = ele.getElementsByTagName(ConfigDaoCacheConst.TABLE_CONFIG_TABLE);		
		for (int i = 0; i < tables.getLength(); i++) {
			// A fresh TableConfigVo per element, so no setting carries over from one table to the
			// next.
			TableConfigVo tableVo=new TableConfigVo();
			Node thisNode = tables.item(i);
			//获取表名
			Node tablenameNode=thisNode.getAttributes().getNamedItem(ConfigDaoCacheConst.TABLE_CONFIG_TABLENAME);
			if (tablenameNode!=null) {
				// Lower-casing here, e.g. ' T_User ' to 't_user', fixes both the map key and the
				// name passed to getSqlChecker below.
				tableVo.setTableName(tablenameNode.getNodeValue().trim().toLowerCase());
			}
			
			//获取每个表默认MaxResultSet
			Node maxNode=thisNode.getAttributes().getNamedItem(ConfigDaoCacheConst.TABLE_CONFIG_MAX_RESULTSET);
			// The per-table limit is optional; when absent the VO keeps its own default. A value
			// that is present but not numeric aborts the whole load, not just this table.
			if (maxNode!=null) {
				String countString =maxNode.getNodeValue().trim();
				int countInt=0;
				try {
					 countInt=Integer.valueOf(countString);
				} catch (Exception e) {
					e.printStackTrace();
					throw new Exception(ConfigDaoCacheConst.TABLE_CONFIG_MAX_RESULTSET+"必须为数字");
				}
				tableVo.setMaxResultSet(countInt);
			}
			Node useMemoryDbNode=thisNode.getAttributes().getNamedItem(ConfigDaoCacheConst.USE_MEMORY_DB);
			// An absent useMemoryDb attribute means false for this table.
			if (useMemoryDbNode!=null) {
				String value = useMemoryDbNode.getNodeValue().trim();
				boolean resultUseMem = value.equalsIgnoreCase("true");
				tableVo.setUseMemoryDb(resultUseMem);
			}else{
				tableVo.setUseMemoryDb(false);
			}
			
			//get useSqlChecker,default is true.
			Node useSqlCheckerNode=thisNode.getAttributes().getNamedItem(ConfigDaoCacheConst.USE_SQL_CHECKER);
			// Unlike the other flags, absence here means true, so every table is checked unless it
			// opts out. When the attribute is given, only a trimmed case-insensitive 'true' keeps
			// it on; 'false' or 'no' turns it off.
			if (useSqlCheckerNode!=null) {
				String value = useSqlCheckerNode.getNodeValue().trim();
				boolean resultUseMem = value.equalsIgnoreCase("true");
				tableVo.setUseSqlChecker(resultUseMem);
			} else {
				tableVo.setUseSqlChecker(true);
			}
			
			Node fkCheckerNode = thisNode.getAttributes().getNamedItem(ConfigDaoCacheConst.TABLE_CONFIG_FKCHECKER);
			// fkChecker is set only when the attribute is given; otherwise TableConfigVo keeps its
			// own default.
			if(fkCheckerNode!=null) {
				String value = fkCheckerNode.getNodeValue().trim();
				tableVo.setFkChecker(value.equalsIgnoreCase("true"));
			}
			
			
			NodeList childNodes=thisNode.getChildNodes();
			// Only direct element children are examined. Unknown tag names are ignored, and a
			// repeated section overwrites the one read before it.
			for (int j = 0; j < childNodes.getLength(); j++) {
				Node childNode=childNodes.item(j);
				if (childNode.getNodeType()!=Node.ELEMENT_NODE) {
					continue;
				}
				if (childNode.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_COLUMNS)) {
					tableVo.setColumns(getColumns(childNode));
				} else if(childNode.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_TRIGERS)){
					tableVo.setTrigers(getTrigers(childNode));
				} else if(childNode.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_CHECKCONDITIONS)){
					tableVo.setCheckConditions(getConditions(childNode));
				} else if (childNode.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_SQLCHECKER)) {
					// The table name has already been read above, so error messages from the SQL
					// checker can name the table; reading the name after this loop would pass a
					// value not yet set.
					tableVo.setSqlChecker(getSqlChecker(childNode, tableVo.getTableName()));
				}
			}			
			
			// If the tableName attribute was missing, the key is whatever getTableName returns for
			// an unset name.
			tableConfig.put(tableVo.getTableName(), tableVo);
		}
		return tableConfig;
	}
	
	
	
	/**
	 * 获取SqlChecker
	 * @param childNode	DAO配置文件中SqlChecker节点
	 * @param tableName	表名称-数据库表名称
	 * @return	Sql检查配置
	 */
	private SqlCheckerVo getSqlChecker(Node childNode, String tableName) throws Exception {
		// Only update and delete child elements are read; any other child is skipped. Each one
		// becomes a SqlCheckerSqlModeConfigVo holding one SqlCheckerMustUseColumns per
		// mustUseColumns element, in document order. A second update or delete element replaces
		// the first.
		SqlCheckerVo vo = new SqlCheckerVo();
		for (int i = 0; i < childNode.getChildNodes().getLength(); i++) {
			Node column=childNode.getChildNodes().item(i);
			if (column.getNodeType()!=Node.ELEMENT_NODE) {
				continue;
			}
			
			if (column.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_SQLCHECKER_UPDATE) || 
					column.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_SQLCHECKER_DELETE)) {
				// One branch serves both modes; isUpdate only decides at the end whether the
				// result goes to setUpdateConfig or to setDeleteConfig.
				boolean isUpdate = true;
				if (column.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_SQLCHECKER_DELETE)) {
					isUpdate = false;
				}
				
				SqlCheckerSqlModeConfigVo updateOrDelVo = new SqlCheckerSqlModeConfigVo();
				
				List<SqlCheckerMustUseColumns> mustUseColumnsList = new ArrayList<SqlCheckerMustUseColumns>();
				for (int j = 0; j < column.getChildNodes().getLength(); j++) {
					Node mustUseNode = column.getChildNodes().item(j);
					if (mustUseNode.getNodeType() != Node.ELEMENT_NODE) {
						continue;
					}
					
					if (mustUseNode.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_SQLCHECKER_MUST_USE_COLUMNS)) {
						SqlCheckerMustUseColumns columns = new SqlCheckerMustUseColumns();
						
						// Within one group, columns are keyed by their lower-cased, trimmed name,
						// so a repeated name keeps only the last entry.
						HashMap<String, SqlCheckerColumnConfigVo> mustUseColumns = new HashMap<String, SqlCheckerColumnConfigVo>();
						for (int k = 0; k < mustUseNode.getChildNodes().getLength(); k++) {	
							Node mustUseNodeCloumnNode = mustUseNode.getChildNodes().item(k);
							if (mustUseNodeCloumnNode.getNodeType() != Node.ELEMENT_NODE) {
								continue;
							}
							
							if (mustUseNodeCloumnNode.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_SQLCHECKER_COLUMN)) {
								Node columnNameNode = mustUseNodeCloumnNode.getAttributes().getNamedItem(ConfigDaoCacheConst.TABLE_CONFIG_SQLCHECKER_NAME);
								Node columnOperTypeNode = mustUseNodeCloumnNode.getAttributes().getNamedItem(ConfigDaoCacheConst.TABLE_CONFIG_SQLCHECKER_OPERTYPE);
								// A column element lacking either the name or the operType
								// attribute is skipped without error, but an operType that is
								// present and blank throws.
								if (columnNameNode != null && columnOperTypeNode != null) {
									SqlCheckerColumnConfigVo sqlCheckerColumnConfigVo = new SqlCheckerColumnConfigVo();
									sqlCheckerColumnConfigVo.setFieldName(columnNameNode.getNodeValue().trim().toLowerCase());
									
									String allOperType = columnOperTypeNode.getNodeValue().trim();
									
									if (Beans.strUtil.isEmpty(allOperType)) {
										throw new Exception(tableName + "在dao_config.xml中的配置中operType节点为空了！");
									}
									
									Set<EnumSqlCheckerOpType> operTypes = new HashSet<EnumSqlCheckerOpType>();
									// Pieces are passed to valueOf untrimmed, so the list must
									// have no spaces around the commas. Enum.valueOf matches
									// constant names exactly, case included, and throws
									// IllegalArgumentException for a name it does not know.
									String[] allOperTypes = allOperType.split(",");
									for (String operType : allOperTypes) {
										if (Beans.strUtil.isNotEmpty(operType)) {
											EnumSqlCheckerOpType valueOf = EnumSqlCheckerOpType.valueOf(operType);
											if (valueOf == null) {
												throw new Exception(tableName + "在dao_config.xml中的配置中operType中的操作方式无法识别");
											} else if(valueOf == EnumSqlCheckerOpType.all){
												for (int m = 0; m < EnumSqlCheckerOpType.values().length; m++) {
													operTypes.add(EnumSqlCheckerOpType.values()[m]);
												}
												break;
											} else {
												operTypes.add(valueOf);
											}
										}
									}
									sqlCheckerColumnConfigVo.setOperTypes(operTypes);
									// The key repeats the field name set above, lower-cased and
									// trimmed.
									mustUseColumns.put(columnNameNode.getNodeValue().trim().toLowerCase(), sqlCheckerColumnConfigVo);
								} 
							}
						}
						
						columns.setMustUseColumns(mustUseColumns);
						// Each mustUseColumns element adds its own group, even one whose columns
						// were all skipped, which gives an empty map.
						mustUseColumnsList.add(columns);
					}
				}
				// A mode with no mustUseColumns elements still gets an empty list rather than
				// none.
				updateOrDelVo.setMustUseColumns(mustUseColumnsList);
				
				if (isUpdate) {
					vo.setUpdateConfig(updateOrDelVo);
				} else {
					vo.setDeleteConfig(updateOrDelVo);
				}
			}			
		}
		return vo;
	}
	/**
	 * get ColumnConfig Vo.
	 * 
	 * @param childNode the child node
	 * @return the columns
	 */
	private Map<String, ColumnConfigVo> getColumns(Node childNode) {
		// Every element child is read as a column, whatever its tag name. Unlike table names,
		// column names are trimmed but not lower-cased, so map keys keep the file's letter case,
		// and a repeated name keeps the last column. Absent attributes leave the VO's defaults;
		// autoTruncate is true only for a trimmed case-insensitive 'true'.
		Map<String, ColumnConfigVo> map=new  HashMap<String, ColumnConfigVo>();
		for (int i = 0; i < childNode.getChildNodes().getLength(); i++) {
			ColumnConfigVo columnConfigVo=new ColumnConfigVo();
			Node column=childNode.getChildNodes().item(i);
			if (column.getNodeType()!=Node.ELEMENT_NODE) {
				continue;
			}
			Node nameNode=column.getAttributes().getNamedItem(ConfigDaoCacheConst.TABLE_CONFIG_COLUMNS_NAME);
			Node autoTruncateNode=column.getAttributes().getNamedItem(ConfigDaoCacheConst.TABLE_CONFIG_COLUMNS_AUTOTRUNCATE);
			Node defaultValueNode=column.getAttributes().getNamedItem(ConfigDaoCacheConst.TABLE_CONFIG_COLUMNS_DEFAULTVALUE);
			Node defaultValueClassNode=column.getAttributes().getNamedItem(ConfigDaoCacheConst.TABLE_CONFIG_COLUMNS_DEFAULTVALUECALSS);	
			Node defaultValueClassParamNode=column.getAttributes().getNamedItem(ConfigDaoCacheConst.TABLE_CONFIG_COLUMNS_DEFAULTVALUECLASSPARAM);
			if (nameNode!=null) {
				columnConfigVo.setName(nameNode.getNodeValue().trim());
			}
			if (autoTruncateNode!=null) {
				String value = autoTruncateNode.getNodeValue().trim();
				columnConfigVo.setAutoTruncate(value.equalsIgnoreCase("true"));
			}
			if (defaultValueNode!=null) {
				columnConfigVo.setDefaultValue(defaultValueNode.getNodeValue().trim());
			}
			if (defaultValueClassNode!=null) {
				columnConfigVo.setDefaultValueClass(defaultValueClassNode.getNodeValue().trim());
			}
			if (defaultValueClassParamNode!=null) {
				columnConfigVo.setDefaultValueClassParam(defaultValueClassParamNode.getNodeValue().trim());
			}
			// A column without the name attribute is still stored, under whatever getName returns
			// when the name is unset.
			map.put(columnConfigVo.getName(), columnConfigVo);
		}
		return map;
	}
	
	/**
	 * get TriggersConfig Vo.
	 * 
	 * @param childNode the child node
	 * @return the triggers
	 * @throws Exception the exception
	 */
	private TriggersConfigVo getTrigers(Node childNode) throws Exception{
		// Works in three passes over the same children. The first rejects more than one before,
		// after or afterCommit section; the second rejects more than one of each trigger type
		// inside a section; only the third builds the VOs. An invalid file therefore never yields
		// a partly built TriggersConfigVo, and an absent section leaves its setter uncalled.
		TriggersConfigVo configVo=new TriggersConfigVo();
		//检测节点重复性
		int beforeNum=0;
		int beforeAllNum=0;
		int beforeInsertNum=0;
		int beforeUpdateNum=0;
		int beforeDeleteNum=0;		
		
		int afterNum=0;
		int afterAllNum=0;
		int afterInsertNum=0;
		int afterUpdateNum=0;
		int afterDeleteNum=0;
		
		int afterCommitNum=0;
		int afterCommitAllNum=0;
		int afterCommitInsertNum=0;
		int afterCommitUpdateNum=0;
		int afterCommitDeleteNum=0;
		
		for (int i = 0; i < childNode.getChildNodes().getLength(); i++) {		
			Node triger=childNode.getChildNodes().item(i);			
			if (triger.getNodeType()!=Node.ELEMENT_NODE) {
				continue;
			}
			if (triger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_BEFORE)) {
				beforeNum++;
			}
			if (triger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_AFTER)) {
				afterNum++;
			}
			if (triger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_AFTER_COMMIT)) {
				afterCommitNum++;
			}
		}
		
		// The limit is one per section: a second before element throws DaoException even if both
		// are empty.
		if (beforeNum > 1) {
			throw new DaoException("trigers节点不该有两个以上的before节点");
		}
		if (afterNum > 1) {
			throw new DaoException("trigers节点不该有两个以上的after节点");
		}
		if (afterCommitNum > 1) {
			throw new DaoException("trigers节点不该有两个以上的afterCommitNum节点");
		}
		
		
		for (int i = 0; i < childNode.getChildNodes().getLength(); i++) {		
			Node triger=childNode.getChildNodes().item(i);
			
			if (triger.getNodeType()!=Node.ELEMENT_NODE) {
				continue;
			}
						
			if (triger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_BEFORE)) {
				// Type counters see only direct element children of the section; deeper elements
				// are not counted.
				for (int j = 0; j < triger.getChildNodes().getLength(); j++) {
					Node chlidTriger=triger.getChildNodes().item(j);
					if (chlidTriger.getNodeType()!=Node.ELEMENT_NODE) {
						continue;
					}
					if (chlidTriger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_ALLTRIGER)) {
						beforeAllNum++;
					}
					
					if (chlidTriger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_INSERTTRIGGER)) {
						beforeInsertNum++;
					}
					
					if (chlidTriger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_UPDATETRIGGER)) {
						beforeUpdateNum++;
					}
					
					if (chlidTriger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_DELETETRIGGER)) {
						beforeDeleteNum++;
					}
				}			
				
			}
			if (triger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_AFTER)) {
				for (int j = 0; j < triger.getChildNodes().getLength(); j++) {
					Node chlidTriger=triger.getChildNodes().item(j);
					if (chlidTriger.getNodeType()!=Node.ELEMENT_NODE) {
						continue;
					}
					if (chlidTriger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_ALLTRIGER)) {
						afterAllNum++;
					}
					
					if (chlidTriger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_INSERTTRIGGER)) {
						afterInsertNum++;
					}
					
					if (chlidTriger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_UPDATETRIGGER)) {
						afterUpdateNum++;
					}
					
					if (chlidTriger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_DELETETRIGGER)) {
						afterDeleteNum++;
					}
				}				
			}
			
			if (triger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_AFTER_COMMIT)) {
				for (int j = 0; j < triger.getChildNodes().getLength(); j++) {
					Node chlidTriger=triger.getChildNodes().item(j);
					if (chlidTriger.getNodeType()!=Node.ELEMENT_NODE) {
						continue;
					}
					if (chlidTriger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_ALLTRIGER)) {
						afterCommitAllNum++;
					}
					
					if (chlidTriger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_INSERTTRIGGER)) {
						afterCommitInsertNum++;
					}
					
					if (chlidTriger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_UPDATETRIGGER)) {
						afterCommitUpdateNum++;
					}
					
					if (chlidTriger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_DELETETRIGGER)) {
						afterCommitDeleteNum++;
					}
				}
			}
		}
		
		// For example, a before section with two insertTrigger children arrives here with
		// beforeInsertNum 2 and throws, while one insertTrigger in before and one in after both
		// pass.
		if (beforeAllNum > 1) {
			throw new DaoException("trigers的before节点不该有两个以上的allTriger节点");
		}
		if (beforeInsertNum > 1) {
			throw new DaoException("trigers的before节点不该有两个以上的insertTrigger节点");
		}
		if (beforeUpdateNum > 1) {
			throw new DaoException("trigers的before节点不该有两个以上的updateTrigger节点");
		}
		if (beforeDeleteNum > 1) {
			throw new DaoException("trigers的before节点不该有两个以上的deleteTrigger节点");
		}
		
		if (afterAllNum > 1) {
			throw new DaoException("trigers的after节点不该有两个以上的allTriger节点");
		}
		if (afterInsertNum > 1) {
			throw new DaoException("trigers的after节点不该有两个以上的insertTrigger节点");
		}
		if (afterUpdateNum > 1) {
			throw new DaoException("trigers的after节点不该有两个以上的updateTrigger节点");
		}
		if (afterDeleteNum > 1) {
			throw new DaoException("trigers的after节点不该有两个以上的deleteTrigger节点");
		}
		
		if (afterCommitAllNum > 1) {
			throw new DaoException("trigers的afterCommit节点不该有两个以上的allTriger节点");
		}
		if (afterCommitInsertNum > 1) {
			throw new DaoException("trigers的afterCommit节点不该有两个以上的insertTrigger节点");
		}
		if (afterCommitUpdateNum > 1) {
			throw new DaoException("trigers的afterCommit节点不该有两个以上的updateTrigger节点");
		}
		if (afterCommitDeleteNum > 1) {
			throw new DaoException("trigers的afterCommit节点不该有两个以上的deleteTrigger节点");
		}
		
		//节点无重复，进入实际配置阶段
		for (int i = 0; i < childNode.getChildNodes().getLength(); i++) {		
			Node triger=childNode.getChildNodes().item(i);			
			if (triger.getNodeType()!=Node.ELEMENT_NODE) {
				continue;
			}
						
			if (triger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_BEFORE)) {
				// All four OneTypeTriggerVo objects are created whether or not their element
				// appears, so a present section always carries non-null all, insert, update and
				// delete triggers. A type with no element keeps the VO's default class set.
				AllTypeTriggersVo beforeTrigers=new AllTypeTriggersVo();
				//创建事件触发器
				OneTypeTriggerVo allTriger=new OneTypeTriggerVo();
				OneTypeTriggerVo insertTriger=new OneTypeTriggerVo();
				OneTypeTriggerVo updateTriger=new OneTypeTriggerVo();
				OneTypeTriggerVo deleteTriger=new OneTypeTriggerVo();
				for (int j = 0; j < triger.getChildNodes().getLength(); j++) {
					Node chlidTriger=triger.getChildNodes().item(j);
					if (chlidTriger.getNodeType()!=Node.ELEMENT_NODE) {
						continue;
					}
					if (chlidTriger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_ALLTRIGER)) {
						// Class names come from the class-name attribute of each element child,
						// whatever that child's tag. LinkedHashSet keeps first-seen order and
						// drops repeats, so A, B, A yields A, B; children without the attribute
						// are skipped.
						LinkedHashSet<String> triggerClass=new LinkedHashSet<String>();
						for (int m = 0; m < chlidTriger.getChildNodes().getLength(); m++) {
							if (chlidTriger.getChildNodes().item(m).getNodeType() !=Node.ELEMENT_NODE) {
								continue;
							}
							Node itemNode=chlidTriger.getChildNodes().item(m).getAttributes().getNamedItem(ConfigDaoCacheConst.TABLE_CONFIG_ALLTRIGER_ITEM_CLASSNAME);
							if (itemNode!=null) {
								triggerClass.add(itemNode.getNodeValue().trim());
							}
						}
						allTriger.setTriggerClass(triggerClass);
					}					
					if (chlidTriger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_INSERTTRIGGER)) {
						LinkedHashSet<String> triggerClass=new LinkedHashSet<String>();
						for (int m = 0; m < chlidTriger.getChildNodes().getLength(); m++) {
							if (chlidTriger.getChildNodes().item(m).getNodeType() !=Node.ELEMENT_NODE) {
								continue;
							}
							// Insert, update and delete items use the same class-name attribute
							// constant as allTriger items.
							Node itemNode=chlidTriger.getChildNodes().item(m).getAttributes().getNamedItem(ConfigDaoCacheConst.TABLE_CONFIG_ALLTRIGER_ITEM_CLASSNAME);
							if (itemNode!=null) {
								triggerClass.add(itemNode.getNodeValue().trim());
							}
						}
						insertTriger.setTriggerClass(triggerClass);
					}
					
					if (chlidTriger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_UPDATETRIGGER)) {
						LinkedHashSet<String> triggerClass=new LinkedHashSet<String>();
						for (int m = 0; m < chlidTriger.getChildNodes().getLength(); m++) {
							if (chlidTriger.getChildNodes().item(m).getNodeType() !=Node.ELEMENT_NODE) {
								continue;
							}
							Node itemNode=chlidTriger.getChildNodes().item(m).getAttributes().getNamedItem(ConfigDaoCacheConst.TABLE_CONFIG_ALLTRIGER_ITEM_CLASSNAME);
							if (itemNode!=null) {
								triggerClass.add(itemNode.getNodeValue().trim());
							}
						}
						updateTriger.setTriggerClass(triggerClass);
					}
					if (chlidTriger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_DELETETRIGGER)) {
						LinkedHashSet<String> triggerClass=new LinkedHashSet<String>();
						for (int m = 0; m < chlidTriger.getChildNodes().getLength(); m++) {
							if (chlidTriger.getChildNodes().item(m).getNodeType() !=Node.ELEMENT_NODE) {
								continue;
							}
							Node itemNode=chlidTriger.getChildNodes().item(m).getAttributes().getNamedItem(ConfigDaoCacheConst.TABLE_CONFIG_ALLTRIGER_ITEM_CLASSNAME);
							if (itemNode!=null) {
								triggerClass.add(itemNode.getNodeValue().trim());
							}
						}
						deleteTriger.setTriggerClass(triggerClass);
					}					
				}
				
				beforeTrigers.setAllTriger(allTriger);
				beforeTrigers.setInsertTriger(insertTriger);
				beforeTrigers.setUpdateTriger(updateTriger);
				beforeTrigers.setDeleteTriger(deleteTriger);
				
				configVo.setBeforeTrigers(beforeTrigers);
			}
			if (triger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_AFTER)) {
				AllTypeTriggersVo afterTrigers=new AllTypeTriggersVo();
				//创建事件触发器
				OneTypeTriggerVo allTriger=new OneTypeTriggerVo();
				OneTypeTriggerVo insertTriger=new OneTypeTriggerVo();
				OneTypeTriggerVo updateTriger=new OneTypeTriggerVo();
				OneTypeTriggerVo deleteTriger=new OneTypeTriggerVo();
				// This loop has no element-type filter, but text and comment nodes are named #text
				// and #comment, which match none of the trigger tags, so the result equals that of
				// the before branch.
				for (int j = 0; j < triger.getChildNodes().getLength(); j++) {
					Node chlidTriger=triger.getChildNodes().item(j);
					if (chlidTriger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_ALLTRIGER)) {
						LinkedHashSet<String> triggerClass=new LinkedHashSet<String>();
						for (int m = 0; m < chlidTriger.getChildNodes().getLength(); m++) {
							if (chlidTriger.getChildNodes().item(m).getNodeType() !=Node.ELEMENT_NODE) {
								continue;
							}
							Node itemNode=chlidTriger.getChildNodes().item(m).getAttributes().getNamedItem(ConfigDaoCacheConst.TABLE_CONFIG_ALLTRIGER_ITEM_CLASSNAME);
							if (itemNode!=null) {
								triggerClass.add(itemNode.getNodeValue().trim());
							}
						}
						allTriger.setTriggerClass(triggerClass);
					}					
					if (chlidTriger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_INSERTTRIGGER)) {
						LinkedHashSet<String> triggerClass=new LinkedHashSet<String>();
						for (int m = 0; m < chlidTriger.getChildNodes().getLength(); m++) {
							if (chlidTriger.getChildNodes().item(m).getNodeType() !=Node.ELEMENT_NODE) {
								continue;
							}
							Node itemNode=chlidTriger.getChildNodes().item(m).getAttributes().getNamedItem(ConfigDaoCacheConst.TABLE_CONFIG_ALLTRIGER_ITEM_CLASSNAME);
							if (itemNode!=null) {
								triggerClass.add(itemNode.getNodeValue().trim());
							}
						}
						insertTriger.setTriggerClass(triggerClass);
					}
					
					if (chlidTriger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_UPDATETRIGGER)) {
						LinkedHashSet<String> triggerClass=new LinkedHashSet<String>();
						for (int m = 0; m < chlidTriger.getChildNodes().getLength(); m++) {
							if (chlidTriger.getChildNodes().item(m).getNodeType() !=Node.ELEMENT_NODE) {
								continue;
							}
							Node itemNode=chlidTriger.getChildNodes().item(m).getAttributes().getNamedItem(ConfigDaoCacheConst.TABLE_CONFIG_ALLTRIGER_ITEM_CLASSNAME);
							if (itemNode!=null) {
								triggerClass.add(itemNode.getNodeValue().trim());
							}
						}
						updateTriger.setTriggerClass(triggerClass);
					}
					if (chlidTriger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_DELETETRIGGER)) {
						LinkedHashSet<String> triggerClass=new LinkedHashSet<String>();
						for (int m = 0; m < chlidTriger.getChildNodes().getLength(); m++) {
							if (chlidTriger.getChildNodes().item(m).getNodeType() !=Node.ELEMENT_NODE) {
								continue;
							}
							Node itemNode=chlidTriger.getChildNodes().item(m).getAttributes().getNamedItem(ConfigDaoCacheConst.TABLE_CONFIG_ALLTRIGER_ITEM_CLASSNAME);
							if (itemNode!=null) {
								triggerClass.add(itemNode.getNodeValue().trim());
							}
						}
						deleteTriger.setTriggerClass(triggerClass);
					}					
				}
				afterTrigers.setInsertTriger(insertTriger);
				afterTrigers.setUpdateTriger(updateTriger);
				afterTrigers.setDeleteTriger(deleteTriger);
				afterTrigers.setAllTriger(allTriger);
				configVo.setAfterTrigers(afterTrigers);
			}
			
			if (triger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_AFTER_COMMIT)) {
				// Built the same way as the after section and stored through
				// setAfterCommitTrigers.
				AllTypeTriggersVo afterCommitTrigers = new AllTypeTriggersVo();
				//创建事件触发器
				OneTypeTriggerVo allTriger=new OneTypeTriggerVo();
				OneTypeTriggerVo insertTriger=new OneTypeTriggerVo();
				OneTypeTriggerVo updateTriger=new OneTypeTriggerVo();
				OneTypeTriggerVo deleteTriger=new OneTypeTriggerVo();
				for (int j = 0; j < triger.getChildNodes().getLength(); j++) {
					Node chlidTriger=triger.getChildNodes().item(j);
					if (chlidTriger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_ALLTRIGER)) {
						LinkedHashSet<String> triggerClass=new LinkedHashSet<String>();
						for (int m = 0; m < chlidTriger.getChildNodes().getLength(); m++) {
							if (chlidTriger.getChildNodes().item(m).getNodeType() !=Node.ELEMENT_NODE) {
								continue;
							}
							Node itemNode=chlidTriger.getChildNodes().item(m).getAttributes().getNamedItem(ConfigDaoCacheConst.TABLE_CONFIG_ALLTRIGER_ITEM_CLASSNAME);
							if (itemNode!=null) {
								triggerClass.add(itemNode.getNodeValue().trim());
							}
						}
						allTriger.setTriggerClass(triggerClass);
					}					
					if (chlidTriger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_INSERTTRIGGER)) {
						LinkedHashSet<String> triggerClass=new LinkedHashSet<String>();
						for (int m = 0; m < chlidTriger.getChildNodes().getLength(); m++) {
							if (chlidTriger.getChildNodes().item(m).getNodeType() !=Node.ELEMENT_NODE) {
								continue;
							}
							Node itemNode=chlidTriger.getChildNodes().item(m).getAttributes().getNamedItem(ConfigDaoCacheConst.TABLE_CONFIG_ALLTRIGER_ITEM_CLASSNAME);
							if (itemNode!=null) {
								triggerClass.add(itemNode.getNodeValue().trim());
							}
						}
						insertTriger.setTriggerClass(triggerClass);
					}
					
					if (chlidTriger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_UPDATETRIGGER)) {
						LinkedHashSet<String> triggerClass=new LinkedHashSet<String>();
						for (int m = 0; m < chlidTriger.getChildNodes().getLength(); m++) {
							if (chlidTriger.getChildNodes().item(m).getNodeType() !=Node.ELEMENT_NODE) {
								continue;
							}
							Node itemNode=chlidTriger.getChildNodes().item(m).getAttributes().getNamedItem(ConfigDaoCacheConst.TABLE_CONFIG_ALLTRIGER_ITEM_CLASSNAME);
							if (itemNode!=null) {
								triggerClass.add(itemNode.getNodeValue().trim());
							}
						}
						updateTriger.setTriggerClass(triggerClass);
					}
					if (chlidTriger.getNodeName().equalsIgnoreCase(ConfigDaoCacheConst.TABLE_CONFIG_DELETETRIGGER)) {
						LinkedHashSet<String> triggerClass=new LinkedHashSet<String>();
						for (int m = 0; m < chlidTriger.getChildNodes().getLength(); m++) {
							if (chlidTriger.getChildNodes().item(m).getNodeType() !=Node.ELEMENT_NODE) {
								continue;
							}
							Node itemNode=chlidTriger.getChildNodes().item(m).getAttributes().getNamedItem(ConfigDaoCacheConst.TABLE_CONFIG_ALLTRIGER_ITEM_CLASSNAME);
							if (itemNode!=null) {
								triggerClass.add(itemNode.getNodeValue().trim());
							}
						}
						deleteTriger.setTriggerClass(triggerClass);
					}					
				}
				afterCommitTrigers.setInsertTriger(insertTriger);
				afterCommitTrigers.setUpdateTriger(updateTriger);
				afterCommitTrigers.setDeleteTriger(deleteTriger);
				afterCommitTrigers.setAllTriger(allTriger);
				configVo.setAfterCommitTrigers(afterCommitTrigers);
			}
		}
		
		
		
		// Child sections other than before, after and afterCommit are ignored without error.
		return configVo;
	}
	
	/**
	 * Every element child becomes one CheckConditionVo in document order, whatever its tag name,
	 * and duplicates are kept. The condition is the element's trimmed text content, which in DOM
	 * joins the text of all descendants, so an element with no text yields an empty condition
	 * instead of being skipped.
	 */
	private List<CheckConditionVo> getConditions(Node childNode) {
		List<CheckConditionVo> result = new ArrayList<CheckConditionVo>();
		for(int i = 0; i < childNode.getChildNodes().getLength(); i++) {
			Node condition = childNode.getChildNodes().item(i);
			if(condition.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			CheckConditionVo vo = new CheckConditionVo();
			vo.setCondition(condition.getTextContent().trim());
			result.add(vo);
		}
		return result;
	}
	
	
}
