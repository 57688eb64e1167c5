/*
 * Base fragment that counts as a PresenterContract.MvpView, so subclasses can be handed to a
 * presenter. rootView is left for subclasses to assign.
 */
package com.bradator.global.callui.incallservice;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

public class BaseFragment extends Fragment implements PresenterContract.MvpView {

    protected View rootView;

    private final String simpleName = getClass().getSimpleName();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
