/*
 * Checks that Beans has its xmlUtil and signer fields set once the class is loaded, then sends an
 * Item bean through xmlUtil to XML bytes and back. The bean mixes a string with markup characters
 * and a Chinese character, an int, a Date, a list and a map, so each kind of property must come
 * back with an equal value.
 */
package cn.com.ralvazo.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import cn.com.ralvazo.utility.file.XmlConfig;

/**
 * The library's start: Beans fills every utility when it loads, and its XML tool round-trips a bean.
 */
public class BeansTest {

    public static class Item {
        private String name;
        private int count;
        private Date created;
        private List<String> tags = new ArrayList<String>();
        private Map<String, String> attrs = new HashMap<String, String>();

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
        public Date getCreated() { return created; }
        public void setCreated(Date created) { this.created = created; }
        public List<String> getTags() { return tags; }
        public void setTags(List<String> tags) { this.tags = tags; }
        public Map<String, String> getAttrs() { return attrs; }
        public void setAttrs(Map<String, String> attrs) { this.attrs = attrs; }
    }

    @Test
    public void xmlRoundTripThroughBeans() throws Exception {
        assertNotNull(Beans.xmlUtil);
        assertNotNull(Beans.signer);
        Item item = new Item();
        // The angle brackets and the ampersand must be escaped in the XML and restored on reading,
        // and the Chinese character must survive the byte encoding.
        item.setName("widget <&> 甲");
        item.setCount(3);
        item.setCreated(new Date(1700000000000L));
        item.getTags().add("a");
        item.getTags().add("b");
        item.getAttrs().put("k", "v");

        byte[] xml = Beans.xmlUtil.objectToXmlByte("root", item, new XmlConfig());
        assertTrue(new String(xml, "UTF-8").contains("widget"));
        // The path /root matches the root element name given when writing, and the cast needs
        // xmlToObject to rebuild an Item.
        Item back = (Item) Beans.xmlUtil.xmlToObject(xml, "/root");

        assertEquals(item.getName(), back.getName());
        assertEquals(3, back.getCount());
        assertEquals(item.getCreated(), back.getCreated());
        assertEquals(item.getTags(), back.getTags());
        assertEquals(item.getAttrs(), back.getAttrs());
    }
}
