/*
 * Adds nothing to DefaultItemAnimator, so items animate exactly as the default does.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl.adapter;

import androidx.recyclerview.widget.DefaultItemAnimator;

public class MakeUpAnimator extends DefaultItemAnimator {

}
