package cn.com.ralvazo.utility.app.web.strutsx;

/**
 * One uploaded file; the extension is given without the dot, for example jpg.
 */
public interface IStrutsXFile {
    /**
     * 文件名
     * @return
     */
    public String getFilename();

    /**
     * 获取文件扩展名 （不带".",如jpg)
     * @return
     */
    public String getFileExtName();

    /**
     * 获取文件内容
     * @return
     */
    public byte[] getFileContent();

}
