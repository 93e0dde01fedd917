/*
 * Plain data holder for one album folder in the picker; count is kept as a String, not a number.
 */
package com.belbenia.old.white.happy.module.gallery.model;

// 相册文件夹：下拉列表中的一项（"all" 为全部照片）
public class Album {
    public String folderPath;
    public String name;
    public String coverPath;
    public String count;
}
