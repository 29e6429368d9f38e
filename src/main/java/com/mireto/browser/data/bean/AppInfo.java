/*
 * Holds one app record as twelve private fields, each with a plain getter and setter, and
 * implements Serializable so the whole object can go through Java serialization. An instance is
 * made either empty and then filled through setters, or in one step through the all-fields
 * constructor. No method checks, converts or derives anything, so each getter returns exactly what
 * was last set.
 */
package com.mireto.browser.data.bean;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient field, which here means all twelve, so adding,
 * renaming or retyping a field changes the serialized form.
 */
public class AppInfo implements Serializable {
    private String name;
    private String package_name;
    private String icon;
    private String version_name;
    private String package_version;
    private String release;
    private String download_url;
    private String apk_md5;
    /**
     * Kept as a long, so sizes above the int limit of 2,147,483,647 fit; it reads 0 until set.
     */
    private long apk_size;
    /**
     * A primitive int, so an object built with the empty constructor reports 0 here, while the
     * String status_code below starts as null.
     */
    private int status;
    private String ext;
    private String status_code;

    /**
     * Leaves all ten String fields null and apk_size and status at 0; callers fill them through
     * the setters.
     */
    public AppInfo() {
    }

    /**
     * Copies each argument straight into its field; the first eight parameters are all Strings, so
     * passing them in the wrong order still compiles and stores values in the wrong fields.
     */
    public AppInfo(String name, String package_name, String icon, String version_name, String package_version, String release, String download_url, String apk_md5, long apk_size, int status, String ext, String status_code) {
        this.name = name;
        this.package_name = package_name;
        this.icon = icon;
        this.version_name = version_name;
        this.package_version = package_version;
        this.release = release;
        this.download_url = download_url;
        this.apk_md5 = apk_md5;
        this.apk_size = apk_size;
        this.status = status;
        this.ext = ext;
        this.status_code = status_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public String getPackage_version() {
        return package_version;
    }

    public void setPackage_version(String package_version) {
        this.package_version = package_version;
    }

    public String getRelease() {
        return release;
    }

    public void setRelease(String release) {
        this.release = release;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getApk_md5() {
        return apk_md5;
    }

    public void setApk_md5(String apk_md5) {
        this.apk_md5 = apk_md5;
    }

    public long getApk_size() {
        return apk_size;
    }

    public void setApk_size(long apk_size) {
        this.apk_size = apk_size;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getStatus_code() {
        return status_code;
    }

    public void setStatus_code(String status_code) {
        this.status_code = status_code;
    }

    @Override
    public String toString() {
        // Puts String fields in single quotes and numbers bare; a null String prints inside the
        // quotes, e.g. name='null'.
        return "AppInfo{" +
                "name='" + name + '\'' +
                ", package_name='" + package_name + '\'' +
                ", icon='" + icon + '\'' +
                ", version_name='" + version_name + '\'' +
                ", package_version='" + package_version + '\'' +
                ", release='" + release + '\'' +
                ", download_url='" + download_url + '\'' +
                ", apk_md5='" + apk_md5 + '\'' +
                ", apk_size=" + apk_size +
                ", status=" + status +
                ", ext='" + ext + '\'' +
                ", status_code='" + status_code + '\'' +
                '}';
    }
}
