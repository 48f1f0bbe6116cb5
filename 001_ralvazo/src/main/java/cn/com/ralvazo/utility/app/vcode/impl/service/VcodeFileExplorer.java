/*
 * Stores and locates captcha images and their XML descriptions on disk, and builds their web URLs.
 * Each image goes under the published path and its XML under the unpublished path. Both share one
 * file name: the MD5 of the content id joined with the configured seed. saveImg writes both files,
 * getAllVcode reads the XML files back without the image bytes, and clearImg deletes both
 * directory trees. The per-ename JS file is written to the published path and served by URL.
 */
package cn.com.ralvazo.utility.app.vcode.impl.service;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.app.vcode.IVcodeFileExplorer;
import cn.com.ralvazo.utility.app.vcode.config.ConfigVcodeConst;
import cn.com.ralvazo.utility.app.vcode.impl.vo.common.VcodeContentVo;
import cn.com.ralvazo.utility.app.vcode.impl.vo.common.VcodeRunInfo;
import cn.com.ralvazo.utility.app.vcode.impl.vo.table.EuVcodeServerConfigVo;
import cn.com.ralvazo.utility.file.XmlConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VcodeFileExplorer implements IVcodeFileExplorer {

	/**
	 * Serialization settings shared by every instance; saveImg passes it when turning a content
	 * object into XML.
	 */
	private static XmlConfig xmlConfig = new XmlConfig();

	/**
	 * 得到图片的web访问路径地址
	 */
	private String getImageUri(VcodeRunInfo runInfo, String ename,
			VcodeContentVo vo) {
		// A null content has no id or format to hash, so it is rejected here before any path is
		// built.
		if (vo == null) {
			throw new IllegalArgumentException("得到图片uri的时候，验证码内容不能为空");
		}
		// Gives "/" + IMAGE_PATH + "/" + ename + "/" + md5(id + seed) + "." + format; for id 7,
		// seed "s" and format "jpg" the hashed text is "7s" and the file ends in ".jpg".
		String result = "/" + ConfigVcodeConst.IMAGE_PATH + "/" + ename + "/"
				+ Beans.md5.getMD5(vo.getId() + runInfo.getVcodeConfig().getFileUrlConfig().getMd5Seed())
				+ "."+vo.getFormat();
		return result;
	}

	private String getImageFilename(VcodeRunInfo runInfo, String ename,
			VcodeContentVo vo) {
		return runInfo.getVcodeConfig().getFileUrlConfig().getPubPath() + getImageUri(runInfo, ename, vo);
	}

	/**
	 * 本地生成的图片信息 xml 的路径
	 */
	private String getImageXmlPath(VcodeRunInfo runInfo, String ename) {
		return runInfo.getVcodeConfig().getFileUrlConfig().getUnPubPath()
				+ "/" + ConfigVcodeConst.IMAGE_XML_PATH + "/" + ename;
	}

	private String getJsFilename(VcodeRunInfo runInfo, String ename) {
		return runInfo.getVcodeConfig().getFileUrlConfig().getPubPath()
				+ getJsUri(runInfo, ename);
	}

	private String getJsUri(VcodeRunInfo runInfo, String ename) {
		// The server config map must hold an entry for ename, and it is cast to
		// EuVcodeServerConfigVo to read the JS file name.
		return "/" + ConfigVcodeConst.JS_PATH + "/"
				+ ((EuVcodeServerConfigVo) runInfo.getVcodeServerConfigs().get(ename)).getJsFilename();
	}

	private String getImageXmlFilename(VcodeRunInfo runInfo, String ename,
			int id) {
		String imagePath = getImageXmlPath(runInfo, ename);
		// Uses the same md5(id + seed) as getImageUri, so an image and its XML description share a
		// base name and differ only in directory and extension.
		String filename = Beans.md5.getMD5(id + runInfo.getVcodeConfig().getFileUrlConfig().getMd5Seed())
				+ ".xml";
		return imagePath + "/" + filename;
	}

	private String getImageXmlPath() {
		// Node path passed to xmlToObject so it finds the root element that saveImg wrote under
		// XML_NODE_NAME.
		return "/" + ConfigVcodeConst.XML_NODE_NAME + "/";
	}

	@Override
	public void clearImg(VcodeRunInfo runInfo) {
		// Removes images for all enames at once, along with every XML description under the
		// unpublished path.
		Beans.fileUtil.deleteDirectory(runInfo.getVcodeConfig().getFileUrlConfig().getPubPath()
				+ "/" + ConfigVcodeConst.IMAGE_PATH);
		Beans.fileUtil.deleteDirectory(runInfo.getVcodeConfig().getFileUrlConfig().getUnPubPath()
				+ "/" + ConfigVcodeConst.IMAGE_XML_PATH);
	}

	@Override
	public void saveImg(VcodeRunInfo runInfo, String ename,
			VcodeContentVo vcodeContent) throws Exception {

		// 保存打码图片
		String filename = getImageFilename(runInfo, ename, vcodeContent);
		// The bytes must be read before setImgData(null) below clears them on the same object.
		byte[] data = vcodeContent.getImgData();
		Beans.fileUtil.writeFile(filename, data, false);

		// 保存打码图片信息
		vcodeContent.setImgContent(null);
		String xmlFilename = getImageXmlFilename(runInfo, ename,
				vcodeContent.getId());
		vcodeContent.setImgData(null);
		byte[] xml = Beans.xmlUtil.objectToXmlByte(
				ConfigVcodeConst.XML_NODE_NAME, vcodeContent, xmlConfig);

		Beans.fileUtil.writeFile(xmlFilename, xml, false);
	}

	/**
	 * 读取打码图片信息，不会读取图片内容。如果需要得到图片内容，需要自己读取和设置
	 */
	private VcodeContentVo getImg(VcodeRunInfo runInfo, String ename, File xmlFile) throws Exception {
		VcodeContentVo result = null;
		// A missing file fails the whole read rather than being skipped.
		if (xmlFile.exists() == false) {
			throw new IllegalArgumentException(" 文件名=" + xmlFile.getName()
					+ " 的配置信息文件不存在\r\n");
		}
		result = (VcodeContentVo) Beans.xmlUtil.xmlToObject(xmlFile,
				getImageXmlPath());
		getImageFilename(runInfo, ename, result);
		return result;
	}

	@Override
	public List<VcodeContentVo> getAllVcode(VcodeRunInfo runInfo, String ename)
			throws Exception {

		List<VcodeContentVo> result = new ArrayList<VcodeContentVo>();
		String path = getImageXmlPath(runInfo, ename);
		System.out.println(path);
		// listFiles returns null when the directory is absent or unreadable; every entry that is
		// present is parsed as a description.
		File[] files = new File(path).listFiles();
		// 目录不存在时没有可读取的图片信息
		if (files == null) {
			return result;
		}
		for (File file : files) {
			result.add(getImg(runInfo, ename, file));
		}
		return result;
	}

	@Override
	public void saveJs(VcodeRunInfo runInfo, String ename, byte[] jsContent)
			throws IOException {
		String filename = getJsFilename(runInfo, ename);
		Beans.fileUtil.writeFile(filename, jsContent, false);

	}

	@Override
	public String getImgUrl(VcodeRunInfo runInfo, String ename,
			VcodeContentVo vcodeContent) {
		String uri = getImageUri(runInfo, ename, vcodeContent);
		// The current time in milliseconds is added as the "s" parameter, so each call gives a
		// different URL for the same image.
		return runInfo.getVcodeConfig().getFileUrlConfig().getPubUrlRoot() + uri
				+ "?s=" + System.currentTimeMillis();
	}

	@Override
	public String getJsUrl(VcodeRunInfo runInfo, String ename) {
		String uri = getJsUri(runInfo, ename);
		return runInfo.getVcodeConfig().getFileUrlConfig().getPubUrlRoot() + uri
				+ "?s=" + System.currentTimeMillis();
	}

}
