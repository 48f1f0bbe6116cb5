/*
 * Finds a JPEG's height and width by walking its marker segments, without decoding any pixels. The
 * constructor wraps the bytes in a stream and runs the scan straight away, so the result is ready
 * from getWidthHeight once construction succeeds. Bad or truncated data makes the constructor
 * throw IOException. Every helper reads from the one shared stream position, so each segment
 * handler must consume exactly its own segment for the next marker search to land correctly.
 * Scanning starts at SOI, records the dimensions from every SOFn frame header it meets, and stops
 * at the first SOS or EOI. Only height and width are set on the result.
 */
package cn.com.ralvazo.utility.img.impl.image_util.driver;

import cn.com.ralvazo.utility.img.ImgInfoVo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * jpg图片的宽高提取类
 */
public class JpgWidthHeightDriver {
    /**
     * End Of File marker in command stream.
     */
    private static final int EOF = -1;

    // JPEG marker codes
    /**
     * baseline DCT.
     */
    private static final int M_SOF0 = 0xc0;

    /**
     * extended sequential DCT.
     */
    private static final int M_SOF1 = 0xc1;

    /**
     * progressive DCT.
     */
    private static final int M_SOF2 = 0xc2;

    /**
     * lossless (sequential).
     */
    private static final int M_SOF3 = 0xc3;

    /**
     * differential sequential DCT.
     */
    private static final int M_SOF5 = 0xc5;

    /**
     * differential progressive DCT.
     */
    private static final int M_SOF6 = 0xc6;

    /**
     * differential lossless.
     */
    private static final int M_SOF7 = 0xc7;

    /**
     * extended sequential DCT.
     */
    private static final int M_SOF9 = 0xc9;

    /**
     * progressive DCT.
     */
    private static final int M_SOF10 = 0xca;

    /**
     * lossless (sequential).
     */
    private static final int M_SOF11 = 0xcb;

    /**
     * differential sequential DCT.
     */
    private static final int M_SOF13 = 0xcd;

    /**
     * differential progressive DCT.
     */
    private static final int M_SOF14 = 0xce;

    /**
     * differential lossless.
     */
    private static final int M_SOF15 = 0xcf;

    // CHECKSTYLE:OFF
    /**
     * start of image.
     */
    private static final int M_SOI = 0xd8;

    /**
     * end of image.
     */
    private static final int M_EOI = 0xd9;

    /**
     * start of scan.
     */
    private static final int M_SOS = 0xda;

    /**
     * first APP marker, for JFIF.
     */
    private static final int M_APP0 = 0xe0;

    /**
     * APP12 marker.
     */
    private static final int M_APP12 = 0xec;

    /**
     * comment.
     */
    private static final int M_COM = 0xfe;

    // CHECKSTYLE:ON

    private InputStream in;

    /**
     * Only process_SOFn writes dimensions here. If SOS or EOI comes before any SOFn, height and
     * width stay as the new ImgInfoVo left them.
     */
    private ImgInfoVo wh;

    public JpgWidthHeightDriver(byte[] data) throws IOException {
        in = new ByteArrayInputStream(data);
        wh = new ImgInfoVo();
        // The scan always runs in verbose mode, so SOFn and APP12 segments are parsed rather than
        // skipped.
        scan_JPEG_header(true);
    }

    /**
     * 返回输入流的下一字节.如果到达流的底部，一直返回-1
     * 
     * @return 如果到达流的底部，则为 -1
     * 
     * @throws IOException
     *             io错误
     */
    private int getc() throws IOException {
        // ByteArrayInputStream.read returns -1 at the end of the data, which matches EOF.
        return in.read();
    }

    /**
     * 读取文件中的一字节;如果到达底部，则抛出异常
     * 
     * @return 字节
     * 
     * @throws IOException
     *             io错误
     */
    private int read_1_byte() throws IOException {

        int c;

        c = getc();
        // This turns end of stream into an IOException, so callers never get -1 as a data byte.
        if (c == EOF) {
            throw new IOException("Premature EOF in JPEG file"); // $NON-NLS-1$
        }
        return c;
    }

    /**
     * 读取文件中的两字节（高位在前）;如果到达底部，则抛出异常
     * 
     * @return 字节
     * 
     * @throws IOException
     *             io错误
     */
    private int read_2_bytes() throws IOException {

        int c1, c2;

        c1 = getc();
        if (c1 == EOF) {
            throw new IOException("Premature EOF in JPEG file"); // $NON-NLS-1$
        }

        c2 = getc();
        if (c2 == EOF) {
            throw new IOException("Premature EOF in JPEG file"); // $NON-NLS-1$
        }

        // The two bytes are combined big-endian. For example, 0x01 then 0x2C gives (1<<8)+44 =
        // 300.
        return (c1 << 8) + c2;
    }

    /**
     * 找到下一个 JPEG 标记并返回其代码
     * 
     * @return 字节
     * 
     * @throws IOException
     *             io错误
     */
    private int next_marker() throws IOException {

        int c;
        int discarded_bytes = 0;

        /*
         * 找到 0xFF 字节, 计算跳过了多少字节.
         */
        c = read_1_byte();
        // Any bytes before the next 0xFF are counted as discarded. The scan ends in an IOException
        // if no 0xFF appears before the end of the stream.
        while (c != 0xFF) {
            discarded_bytes++;
            c = read_1_byte();
        }

        /*
         * 跳过填充的 0xFF 字节, 取得 marker 字节
         */
        do {
            // Repeated 0xFF fill bytes are skipped, so the marker code is the first byte that is
            // not 0xFF. For example, FF FF C0 yields 0xC0.
            c = read_1_byte();
        } while (c == 0xFF);

        if (discarded_bytes != 0) {
            // Garbage before a marker only prints a warning to stdout; scanning carries on.
            System.out.println("Warning: garbage data found in JPEG file\n"); // $NON-NLS-1$
        }

        return c;
    }

    /**
     * 获取初始的 JPEG marker (SOI) 的代码.
     * 
     * @return 字节
     * 
     * @throws IOException
     *             io错误
     */
    private int first_marker() throws IOException {

        int c1, c2;

        c1 = getc();
        c2 = getc();
        // The first two bytes must be FF D8. An empty or one-byte stream also fails here, because
        // getc returns -1.
        if (c1 != 0xFF || c2 != M_SOI) {
            throw new IOException("Not a JPEG file"); // $NON-NLS-1$
        }

        return c2;
    }

    /**
     * 跳过不关注的变量
     * 
     * @throws IOException
     *             io错误
     */
    private void skip_variable() throws IOException {

        int length;

        /* 获取 marker 语句的长度 */
        length = read_2_bytes();

        // The length field counts its own two bytes, so any value below 2 is impossible. For
        // example, a length of 16 leaves 14 payload bytes to skip, and each of them must be
        // present.
        if (length < 2) {
            throw new IOException("Erroneous JPEG marker length"); // $NON-NLS-1$
        }
        length -= 2;

        /* 跳过字节 */
        while (length > 0) {
            read_1_byte();
            length--;
        }
    }

    /**
     * 处理 COM 字段
     * 
     * @throws IOException
     *             io错误
     */
    private void process_COM() throws IOException {

        int length;
        int ch;
        int lastch = 0;

        /* 获取字段长度 */
        length = read_2_bytes();
        if (length < 2) {
            throw new IOException("Erroneous JPEG marker length"); // $NON-NLS-1$
        }
        length -= 2;

        // The comment payload is consumed byte by byte to keep the stream aligned. Only line
        // breaks and backslashes cause any output, and each println also adds its own line break.
        while (length > 0) {
            ch = read_1_byte();

            if (ch == '\r') {
                System.out.println("\n"); // $NON-NLS-1$
            } else if (ch == '\n') {
                if (lastch != '\r') {
                    System.out.println("\n"); // $NON-NLS-1$
                }
            } else if (ch == '\\') {
                System.out.println("\\\\"); // $NON-NLS-1$
            }

            lastch = ch;
            length--;
        }
        System.out.println("\n"); // $NON-NLS-1$
    }

    /**
     * 处理 SOFn 字段. 包含图片尺寸信息.
     * 
     * @param marker
     *            jpeg标志
     * 
     * @throws IOException
     *             io错误
     */
    private void process_SOFn(int marker) throws IOException {

        int length;
        @SuppressWarnings("unused")
        int data_precision, num_components;
        @SuppressWarnings("unused")
        int image_height, image_width;
        // CHECKSTYLE:OFF
        String process;
        // CHECKSTYLE:ON

        int ci;

        // The segment length is read first but checked only after the fixed fields have been
        // consumed.
        length = read_2_bytes();

        data_precision = read_1_byte();
        // In the SOF header, height comes before width, each as two bytes, after one precision
        // byte.
        image_height = read_2_bytes();
        image_width = read_2_bytes();
        num_components = read_1_byte();
        // The dimensions are stored before the length check. If that check throws, the exception
        // still makes the constructor fail.
        wh.setHeight(image_height);
        wh.setWidth(image_width);
        switch (marker) {
        case M_SOF0:

            process = "Baseline"; // $NON-NLS-1$
            break;

        case M_SOF1:

            process = "Extended sequential"; // $NON-NLS-1$
            break;

        case M_SOF2:

            process = "Progressive"; // $NON-NLS-1$
            break;

        case M_SOF3:

            process = "Lossless"; // $NON-NLS-1$
            break;

        case M_SOF5:

            process = "Differential sequential"; // $NON-NLS-1$
            break;

        case M_SOF6:

            process = "Differential progressive"; // $NON-NLS-1$
            break;

        case M_SOF7:

            process = "Differential lossless"; // $NON-NLS-1$
            break;

        case M_SOF9:

            process = "Extended sequential, arithmetic coding"; // $NON-NLS-1$
            break;

        case M_SOF10:

            process = "Progressive, arithmetic coding"; // $NON-NLS-1$
            break;

        case M_SOF11:

            process = "Lossless, arithmetic coding"; // $NON-NLS-1$
            break;

        case M_SOF13:

            process = "Differential sequential, arithmetic coding"; // $NON-NLS-1$
            break;

        case M_SOF14:

            process = "Differential progressive, arithmetic coding"; // $NON-NLS-1$
            break;

        case M_SOF15:

            process = "Differential lossless, arithmetic coding"; // $NON-NLS-1$
            break;

        default:

            process = "Unknown"; // $NON-NLS-1$
            break;
        }
        // The expected length is 2 (length field) + 1 (precision) + 4 (height and width) + 1
        // (component count) = 8, plus 3 bytes per component. Three components therefore give 17.
        if (length != (8 + num_components * 3)) {
            throw new IOException("Bogus SOF marker length"); // $NON-NLS-1$
        }

        // 跳过每个分量的三个字节
        for (ci = 0; ci < num_components; ci++) {
            @SuppressWarnings("unused")
            int c;
            @SuppressWarnings("unused")
            int tempHeight;
            @SuppressWarnings("unused")
            int tempWidth;
            // Three bytes per component are read only to move the stream to the end of the
            // segment.
            c = read_1_byte();
            tempHeight = read_1_byte();
            tempWidth = read_1_byte();
        }
    }

    /**
     * 扫描出报头中的 jpeg marker 代码.
     * 
     * @param verbose
     *            详细模式
     * @return marker 代码
     * @throws IOException
     *             io errors
     */
    private int scan_JPEG_header(boolean verbose) throws IOException {

        int marker;

        // 期望初始的 SOI marker

        if (first_marker() != M_SOI) {
            throw new IOException("Expected SOI marker first"); // $NON-NLS-1$
        }

        for (;;) {

            marker = next_marker();
            switch (marker) {
            case M_SOF0:
            case M_SOF1:
            case M_SOF2:
            case M_SOF3:
            case M_SOF5:
            case M_SOF6:
            case M_SOF7:
            case M_SOF9:
            case M_SOF10:
            case M_SOF11:
            case M_SOF13:
            case M_SOF14:
            case M_SOF15:

                // If there are several SOFn segments, each one overwrites the previously stored
                // dimensions, so the last frame header read before SOS wins.
                if (verbose) {
                    process_SOFn(marker);
                } else {
                    skip_variable();
                }
                break;
            // The data after SOS is entropy-coded scan data, so the marker walk stops here.
            case M_SOS:
            case M_EOI:
                return marker;
            case M_COM:
                process_COM();
                break;
            // In verbose mode an APP12 segment is consumed the same way as a COM segment.
            case M_APP12:
                if (verbose) {
                    process_COM();
                } else {
                    skip_variable();
                }
                break;
            default:
                // 跳过任何其他变量字段
                skip_variable();
                break;
            }
        }
    }

    public ImgInfoVo getWidthHeight() {
        // Returns the same ImgInfoVo instance the driver holds, not a copy.
        return wh;
    }
}
