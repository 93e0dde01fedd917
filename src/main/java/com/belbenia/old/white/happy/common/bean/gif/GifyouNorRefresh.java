/*
 * Empty class with no fields or methods, so instances carry no data.
 */
package com.belbenia.old.white.happy.common.bean.gif;

public class GifyouNorRefresh {
}
