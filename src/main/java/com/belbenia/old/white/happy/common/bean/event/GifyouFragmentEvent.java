/*
 * Has no fields or methods, so only its type carries meaning.
 */
package com.belbenia.old.white.happy.common.bean.event;

public class GifyouFragmentEvent {
}
