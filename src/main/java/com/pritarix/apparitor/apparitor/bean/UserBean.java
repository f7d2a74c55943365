/*
 * User profile carried by LoginResponse, holding ids, login name, contact details, role and
 * department names, avatar and the session token.
 */
package com.pritarix.apparitor.apparitor.bean;

public class UserBean {

    /**
     * user_id : 1
     * username : 13812345678
     * phone : 13812345678
     * role_id : 2
     * name : 张三
     * addr : 地址
     * sex : 男
     * apptoken : 5F1B...
     * pname : 综合执法大队
     * rname : 队员
     * face : 834FC0B7E32944B2A67BDB1C2D5E6A97;
     */

    private String user_id;
    private String username;
    private String phone;
    private String role_id;
    private String name;
    private String addr;
    private String sex;
    /**
     * Session token; BaseActivity and PollingService read a saved copy under the key apptoken in
     * the USER store.
     */
    private String apptoken;
    private String pname;
    private String rname;
    /**
     * The sample ends with a semicolon, so the value may need splitting before use as a single
     * image id.
     */
    private String face;

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public String getPhone() {
        return phone;
    }

    public String getRole_id() {
        return role_id;
    }

    public String getName() {
        return name;
    }

    public String getAddr() {
        return addr;
    }

    public String getSex() {
        return sex;
    }

    public String getApptoken() {
        return apptoken;
    }

    public String getPname() {
        return pname;
    }

    public String getRname() {
        return rname;
    }

    public String getFace() {
        return face;
    }
}
