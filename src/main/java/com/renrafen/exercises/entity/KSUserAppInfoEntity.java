/*
 * Describes one app installed on the device: package and app name, version name and code, and
 * first-launch and last-update times. It also records whether the app is a system app, and whether
 * and when it was uninstalled. toString builds a one-line summary of every field except the two
 * uninstall fields.
 */
package com.renrafen.exercises.entity;

public class KSUserAppInfoEntity extends KSBaseEntity {
    /**
     * 系统应用
     */
    public static final Integer STATE_SYSTEM_APP = 1;
    /**
     * 非系统应用
     */
    public static final Integer STATE_NOT_SYSTEM_APP = 2;

    private String packageName;
    private String appName;
    private String versionName;
    private Integer versionCode;
    private Long firstLaunchTime;
    private Long lastUpdateTime;
    /**
     * The constants above give 1 for a system app and 2 for a non-system app. This field is an
     * Integer that stays null until set, so compare it with equals rather than ==.
     */
    private Integer isSystemApp;
    /**
     * 应用是否被卸载
     */
    private Boolean isUninstall;

    /**
     * 卸载的时间
     */
    private Long uninstallTime;

    public String getAppName() {
        return appName;
    }

    public Long getFirstLaunchTime() {
        return firstLaunchTime;
    }

    public Integer getIsSystemApp() {
        return isSystemApp;
    }

    /**
     * The value is a Boolean object, so it is null until set, and unboxing it in a condition
     * throws NullPointerException.
     */
    public Boolean getIsUninstall() {
        return isUninstall;
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public Long getUninstallTime() {
        return uninstallTime;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setFirstLaunchTime(Long firstLaunchTime) {
        this.firstLaunchTime = firstLaunchTime;
    }

    public void setIsSystemApp(Integer isSystemApp) {
        this.isSystemApp = isSystemApp;
    }

    public void setIsUninstall(Boolean isUninstall) {
        this.isUninstall = isUninstall;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setUninstallTime(Long uninstallTime) {
        this.uninstallTime = uninstallTime;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String toString() {
        // Concatenation prints null for unset fields and leaves out isUninstall and uninstallTime.
        // For example, with only appName set to Demo, the output starts "KSUserAppInfoEntity
        // [appName=Demo, packageName=null, versionName=null".
        return "KSUserAppInfoEntity ["
                + "appName=" + appName
                + ", packageName=" + packageName
                + ", versionName=" + versionName
                + ", versionCode=" + versionCode
                + ", firstLaunchTime=" + firstLaunchTime
                + ", lastUpdateTime=" + lastUpdateTime
                + ", isSystemApp=" + isSystemApp
                + "]"
        ;
    }
}
