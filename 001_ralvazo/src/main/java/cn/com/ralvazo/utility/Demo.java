package cn.com.ralvazo.utility;

import ch.ethz.ssh2.Connection;

public abstract class Demo {

    private Connection conn =null;
    private String ip="";
    private String name="";

    /**
     * Both shorter constructors delegate to the two-argument one, so the fields are set in one
     * place.
     */
    public Demo() {
        this("127.0.0.1", "");
    }
    public Demo(String name) {
        this("127.0.0.1", name);
    }
    public Demo(String ip, String name) {
        super();
        this.ip = ip;
        this.name = name;
    }

    public abstract String expandLongToStr(long value, int len);
    
    public String getIp() {
        return ip;
    }
    public String getName() {
        return name;
    }
    public void setIp(String ip) {
        this.ip = ip;
    }
    public void setName(String name) {
        this.name = name;
    }

    

    
    
    public void gaojieaddadd(){
        System.out.println("bbbbbbbbbbbbbbbbbbbb");

        System.out.println("cccccc");

        System.out.println("aaaaaaa");
System.out.println("bbbbbbbbbbbbbbbbbbbb");
    }

}
