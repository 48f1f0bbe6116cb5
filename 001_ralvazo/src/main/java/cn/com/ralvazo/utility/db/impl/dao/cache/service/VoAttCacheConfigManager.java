/*
 * Parses the auto-cache XML file into a VoExpandMethodConfigVo holding two lookups, each keyed
 * first by source table name and then by method name. loadConfigVo reads every inherit element and
 * every relation element and copies each attribute that is present, trimmed, into a config vo. It
 * then files that vo under its table and method; an absent attribute just leaves that property
 * unset. Inherit entries also create their iterator and value validator objects from class names,
 * and relation entries turn returnType into an EnumCacheReturnType. main runs the loader on the
 * packaged config resource and prints both lookups.
 */
package cn.com.ralvazo.utility.db.impl.dao.cache.service;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.syslog.SysLogger;
import cn.com.ralvazo.utility.db.config.ConfigDaoCacheConst;
import cn.com.ralvazo.utility.db.impl.dao.cache.enums.EnumCacheReturnType;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.vo_config.VoExpandMethodConfigVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.vo_config.vo_expand_method.VoInheritedMapConfigVo;
import cn.com.ralvazo.utility.db.impl.dao.vo.dao_config.vo_config.vo_expand_method.VoRelationCacheConfigVo;
import cn.com.ralvazo.utility.file.IFileUtil;
import cn.com.ralvazo.utility.file.impl.FileUtilImpl;
import cn.com.ralvazo.utility.file.impl.xml_util.XmlDriver;
import cn.com.ralvazo.utility.util.KeyIterator;
import cn.com.ralvazo.utility.util.ValueValidator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 自动缓存配置文件管理
 * 
 *
 */
public class VoAttCacheConfigManager {
	/**
	 * Used to log a bad returnType before rethrowing, and to log resolved resource paths at debug
	 * level.
	 */
	private SysLogger logger = SysLogger.getLogger(VoAttCacheConfigManager.class);
	/**
	 * 读取自动缓存配置文件
	 * 
	 * @param file
	 *            配置文件路径
	 */
	public VoExpandMethodConfigVo loadConfigVo(String file) throws Exception {
		VoExpandMethodConfigVo configVo = new VoExpandMethodConfigVo();
		// The outer key is the source table name and the inner key is the method name; a later
		// element with the same pair replaces the earlier one in the inner map.
		Map<String, Map<String, VoInheritedMapConfigVo>>  voInheriteds = new HashMap<String, Map<String, VoInheritedMapConfigVo>>();
		Map<String, Map<String, VoRelationCacheConfigVo>> voRelationCaches = new HashMap<String, Map<String, VoRelationCacheConfigVo>>();

		XmlDriver xd = new XmlDriver();
		Document doc = xd.getDocument(new File(file));
		Element ele = doc.getDocumentElement();
		// getElementsByTagName matches at any depth below the root, in document order, so how
		// these elements are nested does not change what is read.
		NodeList inheritEles = ele.getElementsByTagName(ConfigDaoCacheConst.CONFIG_INHERIT_ELEMENT);//获取继承数据
		NodeList relationEles = ele.getElementsByTagName(ConfigDaoCacheConst.CONFIG_RELATION_ELEMENT);//获取关联数据
		
		/*******************获取继承配置数据******************/
		for (int i = 0; i < inheritEles.getLength(); i++) {
			VoInheritedMapConfigVo vo = new VoInheritedMapConfigVo();
			// Each attribute is looked up by name; a missing one comes back as null and is skipped
			// below rather than failing.
			Node srcTableNameNode = inheritEles.item(i).getAttributes().getNamedItem(ConfigDaoCacheConst.INHERIT_SRC_TABLE_NAME);// 原表名称
			Node iteratorNode = inheritEles.item(i).getAttributes().getNamedItem(ConfigDaoCacheConst.INHERIT_ITERATOR);// 迭代器类名
			Node valueValidatorNode = inheritEles.item(i).getAttributes().getNamedItem(ConfigDaoCacheConst.INHERIT_VALUE_VALIDATOR);// 值校验器类名
			Node fieldNameNode = inheritEles.item(i).getAttributes().getNamedItem(ConfigDaoCacheConst.INHERIT_FIELD_NAME);// 字段名称
			Node methodNameNode = inheritEles.item(i).getAttributes().getNamedItem(ConfigDaoCacheConst.INHERIT_METHOD_NAME);// 新方法名称
			Node getMapMethodNode = inheritEles.item(i).getAttributes().getNamedItem(ConfigDaoCacheConst.INHERIT_GET_MAP_METHOD);// 获取Map的方法名
			Node keyNode = inheritEles.item(i).getAttributes().getNamedItem(ConfigDaoCacheConst.INHERIT_KEY);// 主键
			
			if (srcTableNameNode != null) {
				vo.setSrcTableName(srcTableNameNode.getNodeValue().trim());
			}
			if (iteratorNode != null) {
				String className = iteratorNode.getNodeValue().trim();
				// The named class must be loadable and have an accessible no-argument constructor;
				// a class that does not implement KeyIterator fails the cast, and any of these
				// failures propagates out of loadConfigVo.
				vo.setIterator((KeyIterator) Class.forName(className).newInstance());
			}
			if (valueValidatorNode != null) {
				String className = valueValidatorNode.getNodeValue().trim();
				vo.setValueValidator((ValueValidator) Class.forName(className).newInstance());
			}
			if (fieldNameNode != null) {
				vo.setFieldName(fieldNameNode.getNodeValue().trim());
			}
			if (methodNameNode != null) {
				vo.setMethodName(methodNameNode.getNodeValue().trim());
			}
			if (getMapMethodNode != null) {
				vo.setGetMapMethod(getMapMethodNode.getNodeValue().trim());
			}
			if (keyNode != null) {
				vo.setKey(keyNode.getNodeValue().trim());
			}

			// Groups entries by table: the first element for a table creates its inner map, and
			// later ones add to it under their method name.
			if (voInheriteds.containsKey(vo.getSrcTableName())) {
				voInheriteds.get(vo.getSrcTableName()).put(vo.getMethodName(), vo);
			} else {
				Map<String, VoInheritedMapConfigVo> innerMap = new HashMap<String, VoInheritedMapConfigVo>();
				innerMap.put(vo.getMethodName(), vo);
				voInheriteds.put(vo.getSrcTableName(), innerMap);
			}
		}
		
		/******************获取关联配置数据****************/
		for (int i = 0; i < relationEles.getLength(); i++) {
			Node srcTableNameNode = relationEles.item(i).getAttributes().getNamedItem(ConfigDaoCacheConst.RELATION_SRC_TABLE_NAME);// 当前表
			Node attTableNameNode = relationEles.item(i).getAttributes().getNamedItem(ConfigDaoCacheConst.RELATION_ATT_TABLE_NAME);// 外键表
			Node srcFieldNode = relationEles.item(i).getAttributes().getNamedItem(ConfigDaoCacheConst.RELATION_SRC_FIELD);// 当前表字段
			Node attFieldNode = relationEles.item(i).getAttributes().getNamedItem(ConfigDaoCacheConst.RELATION_ATT_FIELD);// 外键表字段
			Node methodNameNode = relationEles.item(i).getAttributes().getNamedItem(ConfigDaoCacheConst.RELATION_METHODNAME);// 方法名称
			Node sortNode = relationEles.item(i).getAttributes().getNamedItem(ConfigDaoCacheConst.RELATION_SORT);// 排序
			Node returnTypeNode = relationEles.item(i).getAttributes().getNamedItem(ConfigDaoCacheConst.RELATION_RETURN_TYPE);// 返回类型
			Node hasCacheNode = relationEles.item(i).getAttributes().getNamedItem(ConfigDaoCacheConst.RELATION_HAS_CACHE_METHOD);// 是否需要*CacheMap方法
			Node keyFeildNode = relationEles.item(i).getAttributes().getNamedItem(ConfigDaoCacheConst.RELATION_KEY_FIELD);// 主键字段

			VoRelationCacheConfigVo vo = new VoRelationCacheConfigVo();
			
			if (srcTableNameNode != null) {
				vo.setSrcTableName(srcTableNameNode.getNodeValue().trim());
			}
			if (attTableNameNode != null) {
				vo.setTargetTableName(attTableNameNode.getNodeValue().trim());
			}
			if (srcFieldNode != null) {
				vo.setSrcFieldName(srcFieldNode.getNodeValue().trim());
			}
			if (attFieldNode != null) {
				vo.setTargetFieldName(attFieldNode.getNodeValue().trim());
			}
			if (methodNameNode != null) {
				vo.setMethodName(methodNameNode.getNodeValue().trim());
			}
			if (sortNode != null) {
				vo.setSort(sortNode.getNodeValue().trim());
			}
			if (returnTypeNode != null) {
				String returnType = returnTypeNode.getNodeValue().trim();
				// valueOf needs the exact constant name, so "List" or "VO" is rejected; the error
				// is logged and rethrown with the element's 1-based position among relation
				// elements, e.g. the third relation reports 3.
				try {
					EnumCacheReturnType enumCacheReturnType = EnumCacheReturnType.valueOf(returnType);
					vo.setRelationCacheReturnType(enumCacheReturnType);
				} catch (Exception e) {
					logger.error(e);
					throw new Exception ("第"+(i+1)+"个节点没有找到"+returnType+"对应的返回类型");
				}
			}
			if (hasCacheNode != null) {
				String hasCacheMethod = hasCacheNode.getNodeValue();
				// The value is trimmed only when Beans.strUtil reports it non-empty; any value
				// other than "true" in any letter case, an empty one included, sets false.
				if (Beans.strUtil.isNotEmpty(hasCacheMethod)) {
					hasCacheMethod = hasCacheMethod.trim();
				}
				if (hasCacheMethod.equalsIgnoreCase("true")) {
					vo.setHasCacheMethod(true);
				} else {
					vo.setHasCacheMethod(false);
				}
			}
			if(keyFeildNode != null){
				vo.setKeyField(keyFeildNode.getNodeValue().trim());
			}
			
			// Uses the same grouping as the inherit lookup, so relations are also found by source
			// table and then method name.
			if (voRelationCaches.containsKey(vo.getSrcTableName())) {
				voRelationCaches.get(vo.getSrcTableName()).put(vo.getMethodName(), vo);
			} else {
				Map<String, VoRelationCacheConfigVo> innerMap = new HashMap<String, VoRelationCacheConfigVo>();
				innerMap.put(vo.getMethodName(), vo);
				voRelationCaches.put(vo.getSrcTableName(), innerMap);
			}
			
		}
		
		// Both maps are attached only after both loops finish; an exception in either loop leaves
		// the caller with no config at all.
		configVo.setVoInheriteds(voInheriteds);
		configVo.setVoRelationCaches(voRelationCaches);
		
		return configVo;
	}

	/**
	 * 返回资源配置文件的绝对路径
	 * 
	 * @param configFilename
	 *            配置文件名
	 */
	private String getResourceFilePath(String configFilename) {
		// Resolves a resource file name to a path through FileUtilImpl and logs that path at debug
		// level.
		IFileUtil fileUtil = new FileUtilImpl();
		String baseConfigPath = fileUtil.getResourceFileName(configFilename);
		logger.debug(baseConfigPath);
		return baseConfigPath;
	}
	
	/**
	 * Loads the config named by ConfigDaoCacheConst.CONFIG_FILENAME and prints lines of the form
	 * table--method:vo, with a blank line before each table group; any failure is printed as a
	 * stack trace.
	 */
	public static void main(String[] args) {
		try {
			VoExpandMethodConfigVo configVo = new VoAttCacheConfigManager().loadConfigVo(Beans.fileUtil.getResourceFileName(ConfigDaoCacheConst.CONFIG_FILENAME));
			
			for(Map.Entry<String, Map<String, VoInheritedMapConfigVo>> entry : configVo.getVoInheriteds().entrySet()){
				System.out.println();
				for(Map.Entry<String, VoInheritedMapConfigVo> entry2 : entry.getValue().entrySet()){
					System.out.println(entry.getKey()+"--"+entry2.getKey()+":"+ entry2.getValue().toString());
				}
			}
			
			for(Map.Entry<String, Map<String, VoRelationCacheConfigVo>> entry : configVo.getVoRelationCaches().entrySet()){
				System.out.println();
				for(Map.Entry<String, VoRelationCacheConfigVo> entry2 : entry.getValue().entrySet()){
					System.out.println(entry.getKey()+"--"+entry2.getKey()+":"+ entry2.getValue().toString());
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

}
