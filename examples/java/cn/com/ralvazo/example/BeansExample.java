/*
 * Prints one line for each of several Beans helpers: string padding, two digests, date arithmetic,
 * JSON and XML conversion, and the XML read back.
 */
package cn.com.ralvazo.example;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import cn.com.ralvazo.utility.Beans;
import cn.com.ralvazo.utility.file.XmlConfig;

/**
 * The README's example: a handful of Beans calls that print their results.
 */
public class BeansExample {

    public static void main(String[] args) throws Exception {
        System.out.println("padded:   " + Beans.strUtil.expandLongToStr(42, 6));
        System.out.println("md5:      " + Beans.md5.getMD5("hello"));
        System.out.println("sha256:   " + Beans.sha256Util.getSHA("hello"));

        Date start = Beans.dateUtil.floorDay(new Date());
        Date later = Beans.dateUtil.addDay(start, 10);
        System.out.println("date:     " + Beans.dateUtil.dateToStr(later, "yyyy-MM-dd")
                + " is " + Beans.dateUtil.dateDiff(later, start, Calendar.DATE) + " days on");

        List<String> names = new ArrayList<String>();
        names.add("alpha");
        names.add("beta");
        System.out.println("json:     " + Beans.jsonUtil.listToJson(names));

        String xml = Beans.xmlUtil.objectToXml("root", names, new XmlConfig());
        // The regex drops each newline along with the whitespace around it, so the XML prints on a
        // single line.
        System.out.println("xml:      " + xml.replaceAll("\\s*\n\\s*", ""));
        // The same XML string is parsed again from the /root node to show the round trip.
        System.out.println("back:     " + Beans.xmlUtil.xmlToObject(xml, "UTF-8", "/root"));
    }
}
