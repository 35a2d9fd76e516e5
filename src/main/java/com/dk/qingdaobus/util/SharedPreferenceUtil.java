/*
 * Keeps the app's user profile and reminder settings in one private SharedPreferences file named
 * after the package, behind a lazily built singleton. The first getInstance call builds the
 * instance, whose constructor opens the file and stores it and one shared editor in static fields.
 * Each getter reads the file with a fixed default, and each setter writes through that editor and
 * commits at once. Keys are plain strings repeated in each accessor pair, so a getter and its
 * setter must use the same spelling, for example "busicCard".
 */
package com.dk.qingdaobus.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dk.qingdaobus.global.MyApplication;

public class SharedPreferenceUtil {

    /**
     * Static, yet assigned only in the constructor, so it stays null until getInstance has run
     * once.
     */
    private static SharedPreferences sPreferences;
    /**
     * One editor reused by every setter and by clear; its puts reach the file only when a commit
     * follows.
     */
    private static SharedPreferences.Editor sEditor;

    /**
     * The holder class is initialised on the first getInstance call, and the JVM runs that
     * initialisation once, so one instance is built.
     */
    private static class SingletonHolder {
        private static final SharedPreferenceUtil INSTANCE = new SharedPreferenceUtil();
    }

    public static SharedPreferenceUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SharedPreferenceUtil() {
        // Private mode keeps the file to this app; because the file name is the package name, any
        // code opening that name sees these same values.
        sPreferences = MyApplication.getInstance().getSharedPreferences(MyApplication.getInstance().getPackageName(), Context.MODE_PRIVATE);
        sEditor = sPreferences.edit();
        // Nothing has been put yet at this point, so this apply writes no values.
        sEditor.apply();
    }

    public SharedPreferences getsPreferences() {
        return sPreferences;
    }

    public int getId() {
        return sPreferences.getInt("id", 0);
    }

    public void setId(int id) {
        sEditor.putInt("id", id);
        // commit writes synchronously before the setter returns, so a getter called right
        // afterwards sees the new value.
        sEditor.commit();
    }

    public int getAge() {
        return sPreferences.getInt("age", 0);
    }

    public void setAge(int age) {
        sEditor.putInt("age", age);
        sEditor.commit();
    }

    public String getWelcomeUrl() {
        return sPreferences.getString("welcomeUrl", "");
    }

    public void setWelcomeUrl(String welcomeUrl) {
        sEditor.putString("welcomeUrl", welcomeUrl);
        sEditor.commit();
    }

    public String getBusiccard() {
        return sPreferences.getString("busicCard", "");
    }

    public void setBusiccard(String busiccard) {
        sEditor.putString("busicCard", busiccard);
        sEditor.commit();
    }

    public String getEmail() {
        return sPreferences.getString("email", "");
    }

    public void setEmail(String email) {
        sEditor.putString("email", email);
        sEditor.commit();
    }

    public String getIccard() {
        return sPreferences.getString("icCard", "");
    }

    public void setIccard(String iccard) {
        sEditor.putString("icCard", iccard);
        sEditor.commit();
    }

    public String getNickName() {
        return sPreferences.getString("nickName", "");
    }

    public void setNickName(String nickName) {
        sEditor.putString("nickName", nickName);
        sEditor.commit();
    }

    public String getPhone() {
        return sPreferences.getString("phone", "");
    }

    public void setPhone(String phone) {
        sEditor.putString("phone", phone);
        sEditor.commit();
    }


    public String getPhoto() {
        return sPreferences.getString("photo", "");
    }

    public void setPhoto(String photo) {
        sEditor.putString("photo", photo);
        sEditor.commit();
    }


    public String getQq() {
        return sPreferences.getString("qq", "");
    }

    public void setQq(String qq) {
        sEditor.putString("qq", qq);
        sEditor.commit();
    }


    public String getRealname() {
        return sPreferences.getString("realName", "");
    }

    public void setRealname(String realname) {
        sEditor.putString("realName", realname);
        sEditor.commit();
    }

    public String getSex() {
        return sPreferences.getString("sex", "");
    }

    public void setSex(String sex) {
        sEditor.putString("sex", sex);
        sEditor.commit();
    }

    public String getUserName() {
        return sPreferences.getString("userName", "");
    }

    public void setUserName(String userName) {
        sEditor.putString("userName", userName);
        sEditor.commit();
    }

    public String getWeixin() {
        return sPreferences.getString("weixin", "");
    }

    public void setWeixin(String weixin) {
        sEditor.putString("weixin", weixin);
        sEditor.commit();
    }

    public boolean getRemindSound() {
        // Sound and shake reminders read as on until a setter stores false.
        return sPreferences.getBoolean("remindsound", true);
    }

    public void setRemindSound(boolean remindSound) {
        sEditor.putBoolean("remindsound", remindSound);
        sEditor.commit();
    }

    public boolean getRemindShake() {
        return sPreferences.getBoolean("remindshake", true);
    }

    public void setRemindShake(boolean remindShake) {
        sEditor.putBoolean("remindshake", remindShake);
        sEditor.commit();
    }

    public int getRemindStationNum() {
        // A missing value reads as 1, unlike the other int keys, which default to 0.
        return sPreferences.getInt("remindstationnum", 1);
    }

    public void setRemindStationNum(int remindStationNum) {
        sEditor.putInt("remindstationnum", remindStationNum);
        sEditor.commit();
    }


    public void setAgreePrivacyPolicy(boolean agree) {
        sEditor.putBoolean("privacy_policy", agree);
        sEditor.commit();
    }

    public boolean isAgreePrivacyPolicy() {
        // False until TipDialog's confirm button stores true, so a fresh install reads as not
        // agreed.
        return sPreferences.getBoolean("privacy_policy", false);
    }

    public void clear() {
        // Every key goes, including privacy_policy and the reminder flags, so afterwards all
        // getters return their defaults again.
        sEditor.clear();//清空mPreferences所有数据
        sEditor.commit();
    }

}
