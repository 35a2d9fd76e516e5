/*
 * A plain xUtils-mapped entity for the UserInfo table. Each private field carries a @Column
 * annotation naming its column, and xUtils reads and writes those values when rows are saved or
 * selected. The getters and setters only copy values in and out, with no checking or conversion.
 * The row key id is generated by the database and has no accessor here, so callers cannot read it
 * through this class.
 */
package com.dk.qingdaobus.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "UserInfo")
public class UserInfo {
    /**
     * autoGen = true lets SQLite assign the key when the row is first saved; until then the field
     * keeps the Java default of 0.
     */
    @Column(name = "id", isId = true, autoGen = true)
//the column name will be "id".
    private int id;


    /**
     * Age is an int, so an age that was never set reads as 0, not as null.
     */
    public int getAge() {
        return Age;
    }

    public void setAge(int age) {
        Age = age;
    }

    public String getAppUserid() {
        return AppUserid;
    }

    public void setAppUserid(String appUserid) {
        AppUserid = appUserid;
    }

    public String getBusiccard() {
        return Busiccard;
    }

    public void setBusiccard(String busiccard) {
        Busiccard = busiccard;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getIccard() {
        return Iccard;
    }

    public void setIccard(String iccard) {
        Iccard = iccard;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public String getQq() {
        return Qq;
    }

    public void setQq(String qq) {
        Qq = qq;
    }

    public String getRealname() {
        return Realname;
    }

    public void setRealname(String realname) {
        Realname = realname;
    }

    public String getSex() {
        return Sex;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getWeixin() {
        return Weixin;
    }

    public void setWeixin(String weixin) {
        Weixin = weixin;
    }

    @Column(name = "Age")
    private int Age;
    @Column(name = "AppUserid")
    private String  AppUserid;
    @Column(name = "Busiccard")
    private String Busiccard;
    @Column(name = "Email")
    private String Email;
    @Column(name = "Iccard")
    private String Iccard;
    @Column(name = "NickName")
    private String NickName;
    @Column(name = "Phone")
    private String Phone;
    @Column(name = "Photo")
    private String Photo;
    @Column(name = "Qq")
    private String Qq;
    @Column(name = "Realname")
    private String Realname;
    @Column(name = "Sex")
    private String Sex;
    @Column(name = "UserName")
    private String UserName;
    @Column(name = "Weixin")
    private String Weixin;
}
