/*
 * Reads the StrutsX XML configuration into a single StrutsXConfigVo without installing it
 * anywhere, except through reloadConfig, which stores the result in StrutsXConfigCenter.
 * loadConfig parses the main file for the global settings (default exception mapping, value binds,
 * third-party plugins, URL managers) and the list of extra files. It then parses every extra file
 * and finally the main file itself, turning each package element into a package value object.
 * Package parsing fans out through parsePackageChildNode into result, exception-mapping, action,
 * interceptor and upload parsers, which all share getNodeAttribute for required and optional
 * attributes. Any malformed or duplicated entry stops the whole load with an exception.
 */
package cn.com.ralvazo.utility.app.web.strutsx.impl.service.config;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.web.strutsx.IStrutsXConfigManager;
import cn.com.ralvazo.utility.app.web.strutsx.config.ConfigStrutsX;
import cn.com.ralvazo.utility.app.web.strutsx.impl.common.StrutsXConfigCenter;
import cn.com.ralvazo.utility.app.web.strutsx.impl.enums.EnumStrutsXActionResultType;
import cn.com.ralvazo.utility.app.web.strutsx.impl.enums.EnumStrutsxUrlType;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.common.StrutsXUrlManagerVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXActionConfigVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXActionResultConfigVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXConfigVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXExceptionMappingVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXInterceptorVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXPackageConfigVo;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXUploadConfigVo;
import cn.com.ralvazo.utility.file.IFileUtil;
import cn.com.ralvazo.utility.file.impl.FileUtilImpl;
import cn.com.ralvazo.utility.file.impl.xml_util.XmlDriver;

import freemarker.template.Configuration;
import freemarker.template.Template;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StrutsXConfigManager implements IStrutsXConfigManager
{
    /**
     * Shared by every instance and used only to compile result text into FreeMarker templates in
     * parseResultsNode.
     */
    private static Configuration configuration = new Configuration();
    private Logger                logger = Logger.getLogger(StrutsXConfigManager.class);

    /**
     * 
     * 用途 : 加载strutsx配置并且返回，并非加载到某个类中，仅仅是加载<br>
     * @return
     * @throws Exception
     */
    @Override
    public StrutsXConfigVo loadConfig() throws Exception
    {
        // Package name to package, used to reject a package name that appears in more than one
        // file.
        Map<String, StrutsXPackageConfigVo> result = new HashMap<String, StrutsXPackageConfigVo>();
        // Namespace to package; packages without a namespace are stored under "", so two such
        // packages in the whole configuration also collide here.
        Map<String, StrutsXPackageConfigVo> resultNameSpace = new HashMap<String, StrutsXPackageConfigVo>();
        String defaultExceptionMapping = null;
        Map<EnumStrutsxUrlType, StrutsXUrlManagerVo> urlManagers = null;
        Map<String, Set<String>> allowBinds = null;
        Map<String, String> thirdPartPlugins = null;
        StrutsXConfigVo configVo = new StrutsXConfigVo();
        System.out.println("---------------------------------------analysis xml------------------------------");
        // The main file is resolved through the resource lookup in getResourceFilePath and read
        // twice: once here for global settings, and again in the loop below for its packages.
        String mainFile = getResourceFilePath(ConfigStrutsX.CONFIG_FILENAME);

        // 加载入口文件
        XmlDriver xd = new XmlDriver();
        Document doc = xd.getDocument(new File(mainFile));
        Element ele = doc.getDocumentElement();
        // The global settings below are read from the main file only; the same tags in files
        // listed under other-files are ignored.
        defaultExceptionMapping = getXmlDefaultExceptionMapping(ele);
        allowBinds = getAllowsBinds(ele);
        thirdPartPlugins = getThirdPartPlugins(ele);
        urlManagers = getUrlManagerClassName(ele);
        List<String> otherFiles = getOtherFiles(ele);
        // The main file is appended after the extra files, so it is parsed last and duplicate
        // errors are reported against the file that repeats an earlier name.
        otherFiles.add(mainFile);
        // 依次加載這些xml文件的内容，并且去重
        for (String file : otherFiles)
        {
            // parserXml has already rejected duplicate package names inside this file; the checks
            // below cover collisions between files.
            Map<String, StrutsXPackageConfigVo> temp = parserXml(file);
            for (Map.Entry<String, StrutsXPackageConfigVo> entry : temp.entrySet())
            {
                if (result.containsKey(entry.getKey()))
                {
                    // A package name seen in an earlier file aborts the load; nothing is merged or
                    // overridden.
                    throw new IllegalArgumentException(file + "文件中有与其他文件相同name的package:" + entry.getKey());
                }
                result.put(entry.getKey(), entry.getValue());
                if (resultNameSpace.containsKey(entry.getValue().getNamespace()))
                {
                    throw new IllegalArgumentException(file + "文件中有与其他文件相同namespace的package:" + entry.getValue().getNamespace());
                }
                // The name is recorded before the namespace check, but any failure throws out of
                // loadConfig, so the partly filled maps are discarded.
                resultNameSpace.put(entry.getValue().getNamespace(), entry.getValue());
            }
        }
        if (ConfigStrutsX.DEFAULT_PRINT_URL_ON)
        {
            // Only logs; it does not change the maps passed to the config object.
            printNameSpaceUrl(result);
        }
        configVo.setPackages(result);
        configVo.setNameSpacePackages(resultNameSpace);
        configVo.setDefaultExceptionMapping(defaultExceptionMapping);
        configVo.setUrlManagers(urlManagers);
        configVo.setAllowBinds(allowBinds);
        configVo.setThirdPartPlugins(thirdPartPlugins);

        // Every field is set from this call's own parse, so a reload never keeps values from an
        // earlier load.
        return configVo;
    }

    /**
     * Only the first element with the plugins tag is read, found anywhere below the root because
     * getElementsByTagName searches all descendants.
     */
    private Map<String, String> getThirdPartPlugins(Element ele)
    {
        Map<String, String> plugins = new HashMap<String, String>();
        NodeList eles = ele.getElementsByTagName(ConfigStrutsX.THIRD_PART_PLUGINS);
        if (eles.getLength() > 0)
        {
            for (int i = 0; i < eles.item(0).getChildNodes().getLength(); i++)
            {
                Node node = eles.item(0).getChildNodes().item(i);
                // Each child node is stored under its node name with its trimmed text, so a later
                // child with the same name replaces the earlier one.
                plugins.put(node.getNodeName(), node.getTextContent().trim());
            }
        }
        return plugins;
    }

    /**
     * Replaces the shared configuration only after loadConfig returns normally; on any failure the
     * previous configuration stays in place and the error is rethrown wrapped.
     */
    @Override
    public void reloadConfig() throws Exception
    {
        try
        {
            StrutsXConfigCenter.strutsXConfig = loadConfig();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw new Exception("重载配置文件出现异常", e);
        }
    }

    /**
     * Turns a short configuration file name into the full path returned by the file utility; used
     * for the main file and for every entry under other-files.
     */
    private String getResourceFilePath(String configFilename)
    {
        IFileUtil fileUtil = new FileUtilImpl();
        String baseConfigPath = fileUtil.getResourceFileName(configFilename);
        logger.debug(baseConfigPath);
        return baseConfigPath;
    }

    /**
     * Reads only the first other-files element; each direct child named file (case-insensitive)
     * with non-empty text becomes one resolved path, in document order.
     */
    private List<String> getOtherFiles(Element ele)
    {
        NodeList eles = ele.getElementsByTagName("other-files");
        List<String> list = new ArrayList<String>();
        if (eles.getLength() > 0)
        {
            for (int i = 0; i < eles.item(0).getChildNodes().getLength(); i++)
            {
                Node node = eles.item(0).getChildNodes().item(i);
                if (node.getNodeName().equalsIgnoreCase("file") && Beans.strUtil.isNotEmpty(node.getTextContent()))
                {
                    // file的短路径转换为path形式
                    list.add(getResourceFilePath(node.getTextContent()));
                }
            }
        }
        return list;
    }

    /**
     * Every matching element is visited and each overwrites the previous value, so the last one in
     * document order wins; for example two elements with text "a" and "b" give "b". Returns null
     * when the tag is absent.
     */
    private String getXmlDefaultExceptionMapping(Element ele)
    {
        NodeList eles = ele.getElementsByTagName("default-exception-mapping");
        String result = null;
        if (eles.getLength() > 0)
        {
            for (int i = 0; i < eles.getLength(); i++)
            {
                result = eles.item(i).getTextContent().trim();
            }
        }
        return result;
    }

    /**
     * Groups bind paths by their type attribute. The type is trimmed and lowercased, so
     * type="Form" and type="form" share one set, and repeating the same path under one type keeps
     * it once. The type attribute must be present, and both the type and the text must be
     * non-empty after trimming.
     */
    private Map<String, Set<String>> getAllowsBinds(Element ele)
    {
        Map<String, Set<String>> allowBinds = new HashMap<String, Set<String>>();
        NodeList eles = ele.getElementsByTagName("allow-value-binds");
        if (eles.getLength() > 0)
        {
            for (int i = 0; i < eles.item(0).getChildNodes().getLength(); i++)
            {
                Node node = eles.item(0).getChildNodes().item(i);
                if (node.getNodeName().equalsIgnoreCase("bind"))
                {
                    String type = node.getAttributes().getNamedItem("type").getNodeValue().trim().toLowerCase();
                    String path = node.getTextContent().trim();
                    if (Beans.strUtil.isEmpty(type))
                    {
                        throw new IllegalArgumentException("strutsx.xml的bind节点的type属性不能为空");
                    }
                    if (Beans.strUtil.isEmpty(path))
                    {
                        throw new IllegalArgumentException("strutsx.xml的bind节点的值不能为空");
                    }
                    // Appends to the existing set for this type, or creates the set on the first
                    // bind of that type.
                    if (allowBinds.containsKey(type))
                    {
                        allowBinds.get(type).add(path);
                    }
                    else
                    {
                        Set<String> newPath = new HashSet<String>();
                        newPath.add(path);
                        allowBinds.put(type, newPath);
                    }
                }
            }
        }
        return allowBinds;
    }

    /**
     * Starts from built-in manager classes for the three URL types and lets url-manager entries in
     * the configuration replace them per type.
     */
    private Map<EnumStrutsxUrlType, StrutsXUrlManagerVo> getUrlManagerClassName(Element ele)
    {
        NodeList eles = ele.getElementsByTagName("url-managers");
        Map<EnumStrutsxUrlType, StrutsXUrlManagerVo> result = new HashMap<EnumStrutsxUrlType, StrutsXUrlManagerVo>();
        StrutsXUrlManagerVo defaultManager = new StrutsXUrlManagerVo();
        defaultManager.setClassName("cn.com.ralvazo.utility.app.web.strutsx.impl.service.url_manager.StrutsXUrlManager");
        StrutsXUrlManagerVo simpleManager = new StrutsXUrlManagerVo();
        simpleManager.setClassName("cn.com.ralvazo.utility.app.web.strutsx.impl.service.url_manager.SimpleUrlManager");
        StrutsXUrlManagerVo restfulManager = new StrutsXUrlManagerVo();
        restfulManager.setClassName("cn.com.ralvazo.utility.app.web.strutsx.impl.service.url_manager.RESTfulUrlManager");
        // These defaults remain for any type that no url-manager entry overrides.
        result.put(EnumStrutsxUrlType.default_url_type, defaultManager);
        result.put(EnumStrutsxUrlType.simple, simpleManager);
        result.put(EnumStrutsxUrlType.restful, restfulManager);
        if (eles.getLength() > 0)
        {
            // All url-managers elements are visited, and a later url-manager with the same urlType
            // replaces the earlier one.
            for (int i = 0; i < eles.getLength(); i++)
            {
                NodeList urlManagers = eles.item(i).getChildNodes();
                if (urlManagers.getLength() > 0)
                {
                    for (int j = 0; j < urlManagers.getLength(); j++)
                    {
                        if (urlManagers.item(j).getNodeName().equals("url-manager"))
                        {
                            Node urlTypeNode = urlManagers.item(j).getAttributes().getNamedItem("urlType");
                            EnumStrutsxUrlType urlType = null;
                            if (urlTypeNode == null)
                            {
                                throw new IllegalArgumentException("strutsx.xml的url-manager节点缺少urlType属性");
                            }
                            String urlTypeStr = urlTypeNode.getNodeValue().trim();
                            // Enum.valueOf is case-sensitive and throws IllegalArgumentException
                            // for a name that is not a constant, so the attribute must match a
                            // constant name exactly.
                            urlType = EnumStrutsxUrlType.valueOf(urlTypeStr);
                            if (urlType == null)
                            {
                                throw new IllegalArgumentException("strutsx.xml的url-manager节点的urlType属性中有未知的处理方式:" + urlTypeStr);
                            }
                            NodeList classNodes = urlManagers.item(j).getChildNodes();
                            // The child count includes text and comment nodes, so the class name
                            // must be the element's only child, for example written inline as the
                            // element's text with no surrounding whitespace nodes or nested
                            // elements.
                            if (classNodes.getLength() > 1)
                            {
                                throw new IllegalArgumentException("strutsx.xml的url-manager节点有过多的class配置");
                            }
                            if (classNodes.getLength() == 0)
                            {
                                throw new IllegalArgumentException("strutsx.xml的url-manager节点缺少class配置");
                            }
                            // Whatever the single child is, its trimmed text content is taken as
                            // the class name.
                            String className = classNodes.item(0).getTextContent().trim();
                            StrutsXUrlManagerVo curManager = new StrutsXUrlManagerVo();
                            curManager.setClassName(className);
                            result.put(urlType, curManager);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Parses one file into package name to package. Packages are matched anywhere under the root,
     * not only as direct children.
     */
    private Map<String, StrutsXPackageConfigVo> parserXml(String fileName) throws Exception
    {
        Map<String, StrutsXPackageConfigVo> result = new HashMap<String, StrutsXPackageConfigVo>();
        XmlDriver xd = new XmlDriver();
        Document doc = xd.getDocument(new File(fileName));
        Element ele = doc.getDocumentElement();
        NodeList eles = ele.getElementsByTagName("package");
        for (int i = 0; i < eles.getLength(); i++)
        {
            StrutsXPackageConfigVo configVo = new StrutsXPackageConfigVo();
            Node packName = eles.item(i).getAttributes().getNamedItem("name");
            Node extendsName = eles.item(i).getAttributes().getNamedItem("extends");
            Node spaceName = eles.item(i).getAttributes().getNamedItem("namespace");
            Node urlTypeName = eles.item(i).getAttributes().getNamedItem("urlType");
            Node globalIdNode = eles.item(i).getAttributes().getNamedItem(ConfigStrutsX.GLOBAL_ID);
            // Children (results, actions, etc.) are parsed before the name attribute is checked,
            // so an error inside a package can be reported before a missing name.
            configVo = parsePackageChildNode(eles.item(i));
            if (packName == null)
            {
                throw new IllegalArgumentException(fileName + "：第" + (i + 1) + "个package缺少" + "name" + "属性");
            }
            configVo.setName(packName.getNodeValue().trim());
            if (extendsName != null)
            {
                configVo.setExtendsName(extendsName.getNodeValue().trim());
            }
            else
            {
                // A missing extends attribute is stored as an empty string rather than null.
                configVo.setExtendsName("");
            }
            if (spaceName != null)
            {
                String temp = spaceName.getNodeValue().trim();
                // 验证namespace是否有非法的字符结尾，如果有，则报错，不以某字符结尾的，集合在ConfigStrutsX.NO_RULE_END_STR中
                int flag = 0;
                // Rejects a namespace ending with any configured suffix. A namespace that is
                // exactly "/" skips every rule and is always accepted.
                for (String rule : ConfigStrutsX.NO_RULE_END_STR)
                {
                    if (temp.equals("/"))
                    {
                        continue;
                    }
                    if (temp.endsWith(rule))
                    {
                        flag = 1;
                        throw new IllegalArgumentException(fileName + "中package:" + configVo.getName() + "中的" + "namespace" + "属性不能以'"
                                + rule + "'结尾");
                    }
                }
                if (flag == 0)
                {
                    configVo.setNamespace(temp);
                }
            }
            else
            {
                // A missing namespace is stored as "", which loadConfig then treats as a real
                // namespace value when checking for duplicates.
                configVo.setNamespace("");
            }
            if (globalIdNode != null)
            {
                configVo.setGlobalId(globalIdNode.getNodeValue().trim());
            }
            // 可以根据PACKAGE.URLTYPE为URL的处理确定解析方式，然后由初始化对应的service来完成
            if (urlTypeName != null)
            {
                String urlTypeStr = urlTypeName.getNodeValue().trim();
                EnumStrutsxUrlType enumUrlType = EnumStrutsxUrlType.valueOf(urlTypeStr);
                if (enumUrlType == null)
                {
                    throw new IllegalArgumentException(fileName + "中package:" + configVo.getName() + "的" + "urlType" + "属性值未知");
                }
                configVo.setUrlType(enumUrlType);
            }
            // Duplicate names within the same file are rejected here; loadConfig checks across
            // files.
            if (result.containsKey(configVo.getName()))
            {
                throw new IllegalArgumentException(fileName + "中package:" + configVo.getName() + "的" + "name" + "属性重复了");
            }
            result.put(configVo.getName(), configVo);
        }
        return result;

    }

    /**
     * Walks only the direct children of the package element, matching tag names
     * case-insensitively. global-results, global-exception-mappings, interceptor and upload-config
     * are replaced if they appear again, so the last one wins; actions accumulate into one map.
     * Absent sections leave empty maps or null for the interceptor and upload config.
     */
    private StrutsXPackageConfigVo parsePackageChildNode(Node item) throws DOMException, IOException
    {
        StrutsXPackageConfigVo configVo = new StrutsXPackageConfigVo();
        Map<String, StrutsXActionResultConfigVo> globalResult = new HashMap<String, StrutsXActionResultConfigVo>();
        Map<String, StrutsXExceptionMappingVo> globalExceptionMappings = new HashMap<String, StrutsXExceptionMappingVo>();
        Map<String, StrutsXActionConfigVo> actions = new HashMap<String, StrutsXActionConfigVo>();
        StrutsXInterceptorVo interceptor = null;
        StrutsXUploadConfigVo uploadConfig = null;
        for (int i = 0; i < item.getChildNodes().getLength(); i++)
        {
            Node node = item.getChildNodes().item(i);
            if (node.getNodeName().equalsIgnoreCase("global-results"))
            {
                globalResult = parseResultsNode(node);
            }
            if (node.getNodeName().equalsIgnoreCase("global-exception-mappings"))
            {
                globalExceptionMappings = parseExceptionsNode(node);
            }
            if (node.getNodeName().equalsIgnoreCase("action"))
            {
                // The same map is passed in and returned, so each action is added to the package's
                // existing actions and duplicates are caught in parseActionsNode.
                actions = parseActionsNode(actions, node);
            }
            if (node.getNodeName().equalsIgnoreCase("interceptor"))
            {
                interceptor = parseInterceptorNode(node);
            }
            if (node.getNodeName().equalsIgnoreCase("upload-config"))
            {
                uploadConfig = parseUpLoadNode(node);
            }
        }
        configVo.setGlobalResult(globalResult);
        configVo.setGlobalExceptionMappings(globalExceptionMappings);
        configVo.setActions(actions);
        configVo.setInterceptor(interceptor);
        configVo.setUploadConfig(uploadConfig);
        return configVo;
    }

    /**
     * Used both for a global-results element and for an action element, reading only the direct
     * result children of the given node.
     */
    private Map<String, StrutsXActionResultConfigVo> parseResultsNode(Node node) throws DOMException, IOException
    {
        Map<String, StrutsXActionResultConfigVo> result = new HashMap<String, StrutsXActionResultConfigVo>();
        for (int i = 0; i < node.getChildNodes().getLength(); i++)
        {
            StrutsXActionResultConfigVo actionResultConfigVo = new StrutsXActionResultConfigVo();
            Node resultNode = node.getChildNodes().item(i);
            if (resultNode.getNodeName().equalsIgnoreCase("result"))
            {
                Node resultName = resultNode.getAttributes().getNamedItem("name");
                Node resultType = resultNode.getAttributes().getNamedItem("type");
                // name is required; a result without it throws through getNodeAttribute.
                actionResultConfigVo.setName(getNodeAttribute(resultName, "result", "name", true));
                if (resultType != null)
                {
                    // An explicit type must match an enum constant name exactly; without the
                    // attribute the type defaults to dispatcher.
                    actionResultConfigVo.setType(EnumStrutsXActionResultType.valueOf(resultType.getNodeValue().trim()));
                }
                else
                {
                    actionResultConfigVo.setType(EnumStrutsXActionResultType.dispatcher);
                }
                // The same trimmed text serves as the plain URI and as FreeMarker template source,
                // so the text may contain template expressions; a template that fails to parse
                // surfaces as the IOException declared here.
                actionResultConfigVo.setUri(resultNode.getTextContent().trim());
                actionResultConfigVo.setTemplate(new Template("template1", resultNode.getTextContent().trim(), configuration));
                // Result names must be unique within one result group (one global-results element
                // or one action).
                if (result.containsKey(actionResultConfigVo.getName()))
                {
                    throw new IllegalArgumentException("一组result不允许有重复的name属性" + actionResultConfigVo.getName());
                }
                result.put(actionResultConfigVo.getName(), actionResultConfigVo);
            }
        }
        return result;
    }

    /**
     * Used for global-exception-mappings and for each action, reading direct exception-mapping
     * children. Both result and exception attributes are required, and the map is keyed by the
     * exception attribute.
     */
    private Map<String, StrutsXExceptionMappingVo> parseExceptionsNode(Node node)
    {
        Map<String, StrutsXExceptionMappingVo> result = new HashMap<String, StrutsXExceptionMappingVo>();
        for (int i = 0; i < node.getChildNodes().getLength(); i++)
        {
            StrutsXExceptionMappingVo xExceptionMappingVo = new StrutsXExceptionMappingVo();
            Node resultNode = node.getChildNodes().item(i);
            if (resultNode.getNodeName().equalsIgnoreCase("exception-mapping"))
            {
                Node resultName = resultNode.getAttributes().getNamedItem("result");
                Node resultException = resultNode.getAttributes().getNamedItem("exception");
                xExceptionMappingVo.setResult(getNodeAttribute(resultName, "exception-mapping", "result", true));
                xExceptionMappingVo.setException(getNodeAttribute(resultException, "exception-mapping", "exception", true));
                // The same exception value may not appear twice within one group; a later
                // duplicate aborts the load rather than overriding.
                if (result.containsKey(xExceptionMappingVo.getException()))
                {
                    throw new IllegalArgumentException("同一package中的acrtion不允许有重复的exception属性" + xExceptionMappingVo.getException());
                }
                result.put(xExceptionMappingVo.getException(), xExceptionMappingVo);
            }
        }
        return result;
    }

    /**
     * Builds one action from its attributes and direct result and exception-mapping children, then
     * adds it to the shared actions map of the enclosing package.
     */
    private Map<String, StrutsXActionConfigVo> parseActionsNode(Map<String, StrutsXActionConfigVo> actions, Node node) throws DOMException, IOException
    {
        StrutsXActionConfigVo actionConfigVo = new StrutsXActionConfigVo();
        Node actionName = node.getAttributes().getNamedItem("name");
        Node actionClass = node.getAttributes().getNamedItem("class");
        Node refreshinterceptor = node.getAttributes().getNamedItem("check-repeat-submit");
        Node excludeInterceptor = node.getAttributes().getNamedItem("exclude-interceptor");
        actionConfigVo.setActionName(getNodeAttribute(actionName, "action", "name", true));
        actionConfigVo.setClassName(getNodeAttribute(actionClass, "action", "class", true));
        String refresh = getNodeAttribute(refreshinterceptor, "action", "check-repeat-submit", false);
        String exclude = getNodeAttribute(excludeInterceptor, "action", "exclude-interceptor", false);
        // Only the presence of the attribute matters: check-repeat-submit="false" still turns the
        // check on, because any value, even empty, is non-null.
        if (refresh == null)
        {
            actionConfigVo.setCheckRepeatSubmit(false);
        }
        else
        {
            actionConfigVo.setCheckRepeatSubmit(true);
        }
        // Same presence rule as above: any exclude-interceptor value, including "false", sets the
        // flag to true.
        if (exclude == null)
        {
            actionConfigVo.setExcludeInterceptor(false);
        }
        else
        {
            actionConfigVo.setExcludeInterceptor(true);
        }
        // The action's own results and exception mappings are kept separately from the package's
        // global ones.
        actionConfigVo.setResult(parseResultsNode(node));
        actionConfigVo.setExceptionMappings(parseExceptionsNode(node));
        if (actions.containsKey(actionConfigVo.getActionName()))
        {
            throw new IllegalArgumentException("同一package中的action不允许有重复的name属性" + actionConfigVo.getActionName());
        }
        actions.put(actionConfigVo.getActionName(), actionConfigVo);
        // Returns the same map instance it was given, now holding this action.
        return actions;
    }

    /**
     * Sets only the fields whose child elements are present; other fields of the upload config are
     * not touched here.
     */
    private StrutsXUploadConfigVo parseUpLoadNode(Node node)
    {
        StrutsXUploadConfigVo configVo = new StrutsXUploadConfigVo();
        for (int i = 0; i < node.getChildNodes().getLength(); i++)
        {
            Node childNode = node.getChildNodes().item(i);
            if (childNode.getNodeName().equalsIgnoreCase("temp-dir"))
            {
                String temp = childNode.getTextContent().trim();
                if (Beans.strUtil.isEmpty(temp))
                {
                    // An empty temp-dir falls back to the configured default directory.
                    temp = ConfigStrutsX.DEF_UPLOAD_TEMP;
                }
                configVo.setTempDir(temp);
            }
            if (childNode.getNodeName().equalsIgnoreCase("size-threshold"))
            {
                int sizeThreshold = 0;
                try
                {
                    // Integer.valueOf rejects empty text, decimals and values beyond the int
                    // range, so "1.5" or "3000000000" both end in the exception below.
                    sizeThreshold = Integer.valueOf(childNode.getTextContent().trim());
                }
                catch (NumberFormatException e)
                {
                    // Rethrown with a message naming the bad value; the original exception is not
                    // attached.
                    throw new NumberFormatException("sizeThreshold属性:" + childNode.getTextContent().trim() + "不是int类型的值");
                }
                configVo.setSizeThreshold(sizeThreshold);
            }
            if (childNode.getNodeName().equalsIgnoreCase("charset"))
            {

                configVo.setCharset(childNode.getTextContent().trim());
            }
            if (childNode.getNodeName().equalsIgnoreCase("single-file-size-max"))
            {
                long singleFileSizeMax = 0;
                try
                {
                    // Parsed as long, so values above the int range such as "3000000000" bytes are
                    // accepted here.
                    singleFileSizeMax = Long.valueOf(childNode.getTextContent().trim());
                }
                catch (NumberFormatException e)
                {
                    throw new NumberFormatException("singleFileSizeMax属性:" + childNode.getTextContent().trim() + "不是long类型的值");
                }
                configVo.setSingleFileSizeMax(singleFileSizeMax);
            }
            if (childNode.getNodeName().equalsIgnoreCase("size-max"))
            {
                long sizeMax = 0;
                try
                {
                    sizeMax = Long.valueOf(childNode.getTextContent().trim());
                }
                catch (NumberFormatException e)
                {
                    throw new NumberFormatException("sizeMax属性:" + childNode.getTextContent().trim() + "不是long类型的值");
                }
                configVo.setSizeMax(sizeMax);
            }
            if (childNode.getNodeName().equalsIgnoreCase("allow-upload-file-type"))
            {
                String allowFileType = ConfigStrutsX.ALLOW_FILE_TYPE_DEFAULT;
                // The element's trimmed text is stored as is, even when it is empty.
                allowFileType = childNode.getTextContent().trim();
                configVo.setAllowUploadFileType(allowFileType);
            }
        }
        return configVo;
    }

    /**
     * An interceptor element must carry both name and class attributes; either one missing throws.
     */
    private StrutsXInterceptorVo parseInterceptorNode(Node node)
    {
        StrutsXInterceptorVo interceptorVo = new StrutsXInterceptorVo();
        Node name = node.getAttributes().getNamedItem("name");
        Node className = node.getAttributes().getNamedItem("class");
        interceptorVo.setName(getNodeAttribute(name, "interceptor", "name", true));
        interceptorVo.setClassName(getNodeAttribute(className, "interceptor", "class", true));
        return interceptorVo;
    }

    /**
     * Returns the trimmed attribute value, or null when the attribute is missing and
     * throwException is false; when it is true, a missing attribute throws with the element and
     * attribute names in the message.
     */
    private String getNodeAttribute(Node actionName, String nodeName, String attName, boolean throwException)
    {
        String result = null;
        if (actionName != null)
        {
            result = actionName.getNodeValue().trim();
        }
        else
        {
            if (throwException)
                throw new IllegalArgumentException(nodeName + "缺少" + attName + "属性");
        }
        return result;
    }

    // 打印strutxX系统中的所有url
    private void printNameSpaceUrl(Map<String, StrutsXPackageConfigVo> result)
    {
        // Logs one debug line per action as namespace + "/" + action name; for example namespace
        // "/user" and action "list" log "/user/list!方法名.action".
        for (Map.Entry<String, StrutsXPackageConfigVo> entry : result.entrySet())
        {
            String nameSpace = entry.getValue().getNamespace();
            String packageName = entry.getValue().getName();
            if (entry.getValue().getActions() != null)
            {
                for (Map.Entry<String, StrutsXActionConfigVo> action : entry.getValue().getActions().entrySet())
                {
                    logger.debug("StrutsX读取到url：" + nameSpace + "/" + action.getValue().getActionName() + "!方法名.action   【注：action是filter在url-pattern定义的】");
                }
            }
            else
            {
                // Throws if a package has no action map, which stops loadConfig before the
                // configuration is built.
                throw new IllegalArgumentException("打印package:" + packageName + "的所有action出错，原因：配置文件中加载的action的map为空");
            }

        }
    }
}
