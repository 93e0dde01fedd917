package com.belbenia.old.white.happy.common.bean.gif;

/**
 * 类型 普通类
 * 描述 用于刷新底部滑动条的收藏项
 */
public class GifyouFavRefresh {
}
