/*
 * Parses a multipart servlet request with Apache Commons FileUpload and splits it into ordinary
 * form values and uploaded files. Form fields sharing a name are gathered in arrival order into
 * one String array. Each file part with content must pass the extension whitelist and a path-name
 * check before being wrapped as a StrutsXFile holding its bytes. Limits, temp directory, charset
 * and allowed types all come from the upload config, with a default config when none is given.
 */
package cn.com.ralvazo.utility.app.web.strutsx.impl.service.file;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.web.strutsx.IStrutsXFile;
import cn.com.ralvazo.utility.app.web.strutsx.IStrutsXFileUploadManager;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.common.StrutsXFile;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.common.StrutsXUploadResult;
import cn.com.ralvazo.utility.app.web.strutsx.impl.vo.config.StrutsXUploadConfigVo;
import cn.com.ralvazo.utility.file.impl.FileChecker;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.FileCleanerCleanup;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.io.FileCleaningTracker;

/**
 * 上传管理工具类，apache文件上传封装
 * 
 */
public class StrutsXFileUploadManager implements IStrutsXFileUploadManager
{

    /**
     * 使用apache上传工具上传文件
     * 
     * @param request
     *            servlet请求
     * @param config
     *            上传配置，为空时使用默认配置
     * @throws FileUploadException
     * @throws UnsupportedEncodingException
     */
    @SuppressWarnings("unchecked")
    @Override
    public StrutsXUploadResult doUpload(ServletRequest request, StrutsXUploadConfigVo config) throws FileUploadException,
            UnsupportedEncodingException
    {
        StrutsXUploadResult result = new StrutsXUploadResult();
        // A null request yields an empty result without touching the config or the temp directory.
        if (request == null)
            return result;
        if (config == null)
            config = new StrutsXUploadConfigVo();
        // The temp directory is created on demand because parts above the size threshold are
        // written there.
        File dir = new File(config.getTempDir());
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        DiskFileItemFactory f = new DiskFileItemFactory();

        HttpServletRequest req = (HttpServletRequest) request;
        // getSession() creates a session if the request has none. The servlet context's cleaning
        // tracker lets temp files be deleted once their items are garbage collected.
        ServletContext servletContext = req.getSession().getServletContext();
        FileCleaningTracker fileCleaningTracker = FileCleanerCleanup.getFileCleaningTracker(servletContext);
        f.setFileCleaningTracker(fileCleaningTracker);
        String allowUploadFileType = config.getAllowUploadFileType();
        Set<String> allowTypes = new HashSet<String>();
        // The comma-separated list is stored as written, while extensions are lower-cased before
        // comparison, so entries must be lower case to match. An empty list leaves the set empty,
        // which makes every named file part fail.
        if (!Beans.strUtil.isEmpty(allowUploadFileType))
        {
            String[] types = Beans.strUtil.splitStr(allowUploadFileType, ",");
            for (String type : types)
            {
                allowTypes.add(type);
            }
        }
        f.setRepository(dir);
        // Parts at or below the threshold stay in memory, and larger ones spill into the
        // repository directory.
        f.setSizeThreshold(config.getSizeThreshold());
        ServletFileUpload upload = new ServletFileUpload(f);
        upload.setHeaderEncoding(config.getCharset());
        // Exceeding the per-file or total size limit makes parseRequest throw, so nothing from the
        // request is returned.
        upload.setFileSizeMax(config.getSingleFileSizeMax());
        upload.setSizeMax(config.getSizeMax());
        List<FileItem> list = upload.parseRequest((HttpServletRequest) request);
        Map<String, IStrutsXFile> files = new HashMap<String, IStrutsXFile>();
        Map<String, List<String>> parameters = new HashMap<String, List<String>>();
        for (FileItem item : list)
        {
            String key = item.getFieldName();
            if (item.isFormField())
            {
                // Repeated fields accumulate: name=a&name=b gives the list [a, b], each value
                // decoded with the config charset.
                List<String> temp = null;
                if (parameters.containsKey(key))
                {
                    temp = parameters.get(key);
                }
                else
                {
                    temp = new ArrayList<String>();
                }
                temp.add(item.getString(config.getCharset()));
                parameters.put(item.getFieldName(), temp);
            }
            else
            {
                String filename = item.getName();

                // 验证上传文件类型
                if (!"blob".equals(filename) && (item.getSize() > 0 || Beans.strUtil.isNotEmpty(filename)))
                {
                    if (!isAllowFileType(filename, allowTypes))
                    {
                        throw new FileUploadException(filename + " upload deny!");
                    }
                }

                // Empty file parts, such as an unselected file input, are dropped here.
                if (item.getSize() > 0)
                {
                    StrutsXFile file = new StrutsXFile();
                    file.setFileContent(item.get());
                    file.setFilename(item.getName());
                    // FileChecker returns a non-empty message when it rejects the path name, and
                    // the upload then fails with that message.
                    String checkPathFileName = FileChecker.checkPathFileName(file.getFilename());
                    if (Beans.strUtil.isNotEmpty(checkPathFileName))
                        // 如果检测到异常数据，则放弃数据上传
                        throw new FileUploadException(checkPathFileName);
                    // The stored extension keeps its dot and only the last suffix: "a.tar.gz"
                    // gives ".gz", whereas getExtName would give "gz".
                    int index = item.getName().lastIndexOf(".");
                    if (index != -1)
                    {
                        String fileExtName = item.getName().substring(index);
                        file.setFileExtName(fileExtName);
                    }
                    // Two file parts with the same field name share one key, so the later part
                    // replaces the earlier one.
                    files.put(item.getFieldName(), file);
                }
            }
        }
        // Copies each gathered list into an array, producing the String[]-valued map shape that
        // bindActionValue accepts.
        Map<String, String[]> temp = new HashMap<String, String[]>();
        for (String key : parameters.keySet())
        {
            List<String> value = parameters.get(key);
            if (value != null && value.size() > 0)
            {
                String[] sa = new String[value.size()];
                for (int i = 0; i < value.size(); i++)
                {
                    sa[i] = value.get(i);
                }
                temp.put(key, sa);
            }
            else
                temp.put(key, new String[0]);
        }
        result.setFiles(files);
        result.setParameters(temp);
        return result;
    }

    /**
     * 判断上传文件类型是否允许
     * 
     * @param filename
     *            上传文件名称
     * @param allowFileTypes
     *            允许的文件类型，小写
     * @return true 允许
     */
    private boolean isAllowFileType(String filename, Set<String> allowFileTypes)
    {
        // Order matters here: names containing ".." are refused even when "*" is allowed, because
        // that test comes first.
        if (Beans.strUtil.isEmpty(filename))
            return false;
        if (filename.indexOf("..") > -1)
            return false;
        if (allowFileTypes == null || allowFileTypes.size() == 0)
            return false;
        if (allowFileTypes.contains("*"))
            return true;
        String extName = getExtName(filename);
        extName = extName.toLowerCase();
        return allowFileTypes.contains(extName);
    }

    /**
     * Returns the text after the last dot, or "none" when there is no dot or nothing follows it.
     * For example, "report.PDF" gives "PDF", while "README" and "file." give "none", so a
     * whitelist entry "none" admits such names.
     */
    private String getExtName(String filename)
    {
        String fileExtName = "none";
        int index = filename.lastIndexOf(".");
        if (index != -1)
        {
            fileExtName = filename.substring(index + 1);
            if (Beans.strUtil.isEmpty(fileExtName))
                return "none";
            else
                return fileExtName;
        }
        else
        {
            return "none";
        }
    }

}
