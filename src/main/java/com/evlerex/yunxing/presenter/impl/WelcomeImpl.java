/*
 * Turns view calls into model requests and turns model callbacks back into view updates. Each
 * start method shows loading, then the model reports back to this same object. That object hides
 * loading and hands any parsed reply to the view; errors only hide loading.
 */
package com.evlerex.yunxing.presenter.impl;

import android.content.Context;

import com.evlerex.yunxing.control.MyJsonParser;
import com.evlerex.yunxing.model.WelcomeModel;
import com.evlerex.yunxing.model.WelcomeModelImpl;
import com.evlerex.yunxing.presenter.OnLoginListener;
import com.evlerex.yunxing.presenter.OnUpdateListener;
import com.evlerex.yunxing.presenter.WelcomePresenter;
import com.evlerex.yunxing.view.WelcomeView;

public class WelcomeImpl implements WelcomePresenter,OnLoginListener,OnUpdateListener {
    WelcomeView welcomeView;
    WelcomeModel welcomeModel;

    public WelcomeImpl(WelcomeView welcomeView) {
        this.welcomeView = welcomeView;
        // The model is created here, so each presenter has its own instance.
        welcomeModel = new WelcomeModelImpl();
    }

    @Override
    public void getUserInfo(Context context) {
        welcomeView.showLoading();
        welcomeModel.login(context,this);
    }

    @Override
    public void getUpdate(Context context) {
        // Both requests share one showLoading/hideLoading pair, so if both run at once, whichever
        // finishes first calls hideLoading.
        welcomeView.showLoading();
        welcomeModel.checkVersion(context,this);
    }

    @Override
    public void onUpdateSuccess(MyJsonParser msg) {
        welcomeView.hideLoading();
        welcomeView.setUpdate(msg);
    }

    @Override
    public void onUpdateError() {
        welcomeView.hideLoading();
    }

    @Override
    public void onLoginSuccess(MyJsonParser msg) {
        welcomeView.hideLoading();
        welcomeView.setUserInfo(msg);
    }

    @Override
    public void onLoginError() {
        welcomeView.hideLoading();
    }
}
