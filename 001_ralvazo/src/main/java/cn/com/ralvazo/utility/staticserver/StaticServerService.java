/*
 * Implements the steps a static-file request passes through. It matches the HTTP method against
 * the configured ones and splits the request URI into a URL value object holding the file name and
 * extension. It checks that extension and the client IP against per-host lists, expands
 * server-side includes in text content, and writes headers and body to the response. The class has
 * no fields, so every method works only on the parameter object, request/response adapters and
 * value objects it is given. The URL object built by analysisURL feeds the later checks, and
 * analysisSSI must run before doResponse because it rewrites the content and last-modified time
 * that doResponse sends.
 */
package cn.com.ralvazo.utility.staticserver;

import cn.com.ralvazo.utility.staticserver.domain.config.StaticServerIpVo;
import cn.com.ralvazo.utility.staticserver.domain.other.SSIVo;
import cn.com.ralvazo.utility.staticserver.domain.other.StaticServerFileVo;
import cn.com.ralvazo.utility.staticserver.domain.other.StaticServerURLVo;
import cn.com.ralvazo.utility.staticserver.exception.StaticServerException;
import cn.com.ralvazo.utility.staticserver.http.AbstractStaticServerRequest;
import cn.com.ralvazo.utility.staticserver.http.AbstractStaticServerResponse;
import cn.com.ralvazo.utility.staticserver.support.StaticServerConstants;
import cn.com.ralvazo.utility.staticserver.support.StaticServerUtil;
import cn.com.ralvazo.utility.staticserver.support.enums.HttpMethodEnum;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

/**
 * 静态服务Service
 *
 */
public class StaticServerService {
	
	
	
	/**
	 * 检测是否支持该请求方法
	 * @param param 静态服务参数类
	 * @param request 请求类
	 * @param response 响应类
	 * @return 是否支持该请求方法
	 * @throws StaticServerException 静态服务异常类
	 */
	public boolean checkSupportMethod(StaticServerParam param, AbstractStaticServerRequest request, AbstractStaticServerResponse response) throws StaticServerException {
		// 获取静态服务支持的请求方法Method
		HttpMethodEnum[] supportMethodMethods = param.getSupportMethod();
		String method = request.getMethod();
		for (HttpMethodEnum supportMethodMethod : supportMethodMethods) {
			// The upper-cased request method is matched, so "get" matches a configured GET; an
			// empty supported-method array rejects every method.
			if (supportMethodMethod.getValue().equals(method.toUpperCase())) {
				return true;
			}
		}
		return false;
	}
	
	
	
	/**
	 * 分析URL
	 * @param param 静态服务参数类
	 * @param request 请求类
	 * @param response 响应类
	 * @return StaticServerURLVo 静态服务URLVO类
	 * @throws StaticServerException 静态服务异常类
	 */
	public StaticServerURLVo analysisURL(StaticServerParam param, AbstractStaticServerRequest request, AbstractStaticServerResponse response) throws StaticServerException {
		StaticServerURLVo staticServerURLVo = new StaticServerURLVo();
		staticServerURLVo.setClientIp(request.getRemoteAddr());

		staticServerURLVo.setMethod(request.getMethod());
		staticServerURLVo.setProtocol(request.getProtocol());
		staticServerURLVo.setPort(request.getServerPort());
		staticServerURLVo.setRequestURL(request.getRequestURL().toString());
		staticServerURLVo.setRequestURI(request.getRequestURI());
		staticServerURLVo.setContextPath(request.getContextPath());
		staticServerURLVo.setRequestPath(request.getServletPath());
		staticServerURLVo.setDomainName(request.getServerName());
		staticServerURLVo.setQueryString(request.getQueryString());
		staticServerURLVo.setUserAgent(request.getHeader("user-agent"));
		
		// The file name keeps its leading slash: for URI /news/2/index.html the last slash is
		// picked and fileName becomes /index.html.
		String fileName = staticServerURLVo.getRequestURI().substring(staticServerURLVo.getRequestURI().lastIndexOf('/'));
		staticServerURLVo.setFileName(fileName);
		// Index 0 holds the slash, so any dot is at index 1 or later; the extension is the text
		// after the last dot, so /a.tar.gz gives gz, and a name without a dot leaves the extension
		// unset.
		if (0 < fileName.indexOf(".")) {
			staticServerURLVo.setFileExtension(fileName.substring(fileName.lastIndexOf(".") + 1));
		}
		return staticServerURLVo;
	}
	
	
	
	/**
	 * 检测文件扩展名是否为系统支持类型
	 * @param param 静态服务参数类
	 * @param request 请求类
	 * @param response 响应类
	 * @param staticServerURLVo 静态服务URLVO类
	 * @return 文件扩展名是否为系统支持类型
	 * @throws StaticServerException 静态服务异常类
	 */
	public boolean checkSupportExtension(StaticServerParam param, AbstractStaticServerRequest request, AbstractStaticServerResponse response, StaticServerURLVo staticServerURLVo) throws StaticServerException {
		boolean supportExtensionExist = false;
		// 获取系统支持的服务器类型
		String[] supportExtensions = param.getSupportExtension(staticServerURLVo.getVirtualHostName());
		
		// 若参数中没有配置supportExtension，则静态服务支持所有类型的文件请求。
		if (!StaticServerUtil.isEmpty(supportExtensions)) {
			for (String supportExtension : supportExtensions) {
				// Comparison is exact and case-sensitive, so a configured html does not match
				// INDEX.HTML; the list is looked up by the virtual host name set on the URL
				// object.
				if (supportExtension.equals(staticServerURLVo.getFileExtension())) {
					return supportExtensionExist = true;
				}
			}
		}else {
			supportExtensionExist = true;		
		}	
		return supportExtensionExist;
	}
	
	
	
	/**
	 * 判断IP列表中是否存在Client端IP
	 * @param param 静态服务参数类
	 * @param request 请求类
	 * @param response 响应类
	 * @param staticServerURLVo 静态服务URLVO类
	 * @param ipList IP列表
	 * @return IP列表中是否存在Client端IP
	 */
	public boolean hasIpList(StaticServerParam param, AbstractStaticServerRequest request, AbstractStaticServerResponse response, StaticServerURLVo staticServerURLVo, StaticServerIpVo[] ipList) {
		boolean exist = false;
		// 判断IP列表中是否存在Client端IP
		for (StaticServerIpVo ip : ipList) {
			// Returns true on the first entry whose network contains the client address; an empty
			// list yields false.
			if (ip.ifInNetwork(staticServerURLVo.getClientIp())) {
				exist = true;
				break;
			}
		}
		return exist;
	}
	
	
	
	/**
	 * 分析Server Side Include
	 * @param param 静态服务参数类
	 * @param request 请求类
	 * @param response 响应类
	 * @param staticServerURLVo 静态服务URLVO类
	 * @param staticServerFileVo 静态服务FileVO类
	 * @return staticServerFileVo 静态服务FileVO类
	 * @throws StaticServerException 静态服务异常类
	 */
	public StaticServerFileVo analysisSSI(StaticServerParam param, AbstractStaticServerRequest request, AbstractStaticServerResponse response, StaticServerURLVo staticServerURLVo, StaticServerFileVo staticServerFileVo) throws StaticServerException {
		// SSI分析
		StaticServerFileVo result = staticServerFileVo;
		List<SSIVo> ssiList = null;
		// Each pass re-scans the whole content, so includes brought in by a fragment are expanded
		// on the next pass; at most getSsiMaxDepth passes run, and a depth of 0 leaves the content
		// untouched.
		try {
			// 规定了一个文件能嵌套几层SSI
			for (int i = 0; i < param.getSsiMaxDepth(staticServerURLVo.getVirtualHostName()); i++) {
				ssiList = StaticServerUtil.analysisSSI(result);
				// 没有SSI则直接返回结果
				if (null == ssiList || 0 == ssiList.size()) {
					break;
				}
				StringBuffer fileContent = result.getFileContent();
				// 倒过来进行文件替换，避免ssiList中的start和end坐标变化，以致最终结果不准确。
				for (int j = ssiList.size()-1; 0 <= j; j--) {
					// With directives at [10,30) and [50,70), replacing the later one first leaves
					// the offsets 10 and 30 still pointing at the earlier directive.
					SSIVo ssi = ssiList.get(j);
					StringBuffer replacement = new StringBuffer();
					replacement.append("<!-- SSI_START filePath=");
					replacement.append(ssi.getFilePath());
					replacement.append(" -->");

					// Include paths are resolved against the virtual host's local directory, with
					// every / replaced by the configured separator sign before the File is built.
					String citeFilePath = staticServerFileVo.getVirtualHostLocalPath() + ssi.getFilePath();
					citeFilePath = citeFilePath.replace("/", StaticServerConstants.FILE_SEPARATIVE_SIGN);

					try {
						File citeFile = new File(citeFilePath);
						// A fragment is read only if it resolves inside the host directory and is
						// an existing regular file; otherwise the marker pair wraps the error text
						// instead of content.
						if (isInsideBase(staticServerFileVo.getVirtualHostLocalPath(), citeFile) && citeFile.exists() && citeFile.isFile()) {
							// The page's last-modified time is raised to that of the newest
							// included fragment, so Last-Modified changes when any fragment does.
							if (result.getLastModified() < citeFile.lastModified()) {
								result.setLastModified(citeFile.lastModified());
							}
							
							InputStream citeFileIS = new FileInputStream(citeFile);
							ByteArrayOutputStream citeFileBytes = new ByteArrayOutputStream();
							byte[] buf = new byte[1024];
							int len = 0;
							while((len = citeFileIS.read(buf)) > -1) {
								// The whole fragment is collected before decoding, so multi-byte
								// characters are never split across chunks.
								citeFileBytes.write(buf, 0, len);
							}
							citeFileIS.close();
							// The fragment is decoded with the including page's charset, so
							// fragments need the same encoding as the page.
							replacement.append(new String(citeFileBytes.toByteArray(), staticServerFileVo.getCharset()));
						}else {
							replacement.append("SSI 不存在！");
						}
					} catch (FileNotFoundException e) {
						replacement.append("SSI 不存在！");
					}
					replacement.append("<!-- SSI_END filePath=");
					replacement.append(ssi.getFilePath());
					replacement.append(" -->");
					
					// Replacing start..end swaps the whole directive for the marked block, which
					// records the included path in the output.
					fileContent.replace(ssi.getStart(), ssi.getEnd(), replacement.toString());
					
					// 替换完之后还可能会超长，这里进行再一次校验
					if (param.getContentMaxLength() < fileContent.length()) {
						// Stopping here leaves the directives before this one unexpanded; the
						// outer length check then ends all further passes.
						break;
					}
				}
				result.setFileContent(fileContent);
				// 版面碎片文件超过最大大小，不再进行SSI的拼装。
				if (param.getContentMaxLength() < fileContent.length()) {
					break;
				}
			}
		} catch (IOException e) {
			throw new StaticServerException(e);
		}
		return result;
	}
	
	
	
	/**
	 * 判断文件是否位于虚拟主机目录之内
	 * @param basePath 虚拟主机本地路径
	 * @param file 文件
	 * @return 文件是否位于虚拟主机目录之内
	 */
	private static boolean isInsideBase(String basePath, File file) {
		// A null or empty base imposes no restriction, so every path is accepted.
		if (null == basePath || 0 == basePath.length()) {
			return true;
		}
		try {
			// Both paths are made absolute and normalised, so /site/inc/../../etc/x becomes /etc/x
			// and fails against /site; Path.startsWith compares whole name elements, so /site2/x
			// is not inside /site.
			Path base = Paths.get(basePath).toAbsolutePath().normalize();
			Path target = file.toPath().toAbsolutePath().normalize();
			return target.startsWith(base);
		} catch (InvalidPathException e) {
			// A path string the file system cannot parse counts as outside the base.
			return false;
		}
	}
	
	
	
	/**
	 * 执行响应输出
	 * @param param 静态服务参数类
	 * @param request 请求类
	 * @param response 响应类
	 * @param staticServerFileVo 静态服务FileVO类
	 * @throws StaticServerException 静态服务异常类
	 */
	public void doResponse(StaticServerParam param, AbstractStaticServerRequest request, AbstractStaticServerResponse response, StaticServerFileVo staticServerFileVo) throws StaticServerException {
		// 正常请求状态码为200
		response.setStatus(200);
		// Date: 消息发送的时间。
		response.setDateHeader("Date", System.currentTimeMillis());
		// Content-Type: 返回内容的MIME(Multi Internet Mail Extension)类型。
		response.setContentType(staticServerFileVo.getContentType().toString());
		// Content-Type: 设置HTTP头字符集。
		response.setCharacterEncoding(staticServerFileVo.getCharset().name());
		// Last-Modified: 资源的最后修改时间。
		response.setDateHeader("Last-Modified", staticServerFileVo.getLastModified());
		// Content-Language: 内容的语言类型。
		response.setHeader("Content-Language", param.getContentLanguage(staticServerFileVo.getVirtualHostName()));

		// 输出流
		long contentLength = 0; 
		try {
			OutputStream out = response.getOutputStream();
			// 如果是文本内容，
			if ("text".equals(staticServerFileVo.getContentType().getGroupType())) {
				// Text is encoded from the possibly include-expanded buffer in the file's charset,
				// not streamed from the file.
				byte[] fileBs = staticServerFileVo.getFileContent().toString().getBytes(staticServerFileVo.getCharset());
				// 经过SSI分析后内容可能改变，按实际输出的字节数计算Content-Length
				out.write(fileBs);
				contentLength = fileBs.length;
			} else {
				// Other content is streamed from the file's input stream in chunks of getBufSize
				// bytes, and the stream is closed even if a write fails.
				InputStream in = staticServerFileVo.getInputStream();
				byte[] buf = new byte[param.getBufSize()];
				int len = 0;
				try {
					while((len = in.read(buf)) > -1) {
						out.write(buf, 0, len);
						contentLength += len;
					}
				} finally {
					in.close();
				}
			}
			// Content-Length: 返回内容的字节数。
			response.setHeader("Content-Length", Long.toString(contentLength));
			
			out.flush();
			out.close();
		} catch (IOException e) {
			throw new StaticServerException(e);
		}
	}
	
	
}
