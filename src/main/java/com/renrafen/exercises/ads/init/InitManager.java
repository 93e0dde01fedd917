/*
 * Presenter bound to an InitContext, adding nothing beyond what BasePresenter provides.
 */
package com.renrafen.exercises.ads.init;

import com.renrafen.exercises.framework.presenter.BasePresenter;

public class InitManager extends BasePresenter<InitContext> {
    public InitManager(InitContext controller) {
        super(controller);
    }
}
