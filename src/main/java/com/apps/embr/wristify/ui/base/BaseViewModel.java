/*
 * Base AndroidViewModel that keeps the Application as its context and creates an empty
 * MutableLiveData.
 */
package com.apps.embr.wristify.ui.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public abstract class BaseViewModel<T> extends AndroidViewModel {

    /**
     * Holds the Application, which lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    private Context context;
    private MutableLiveData<T> liveData;

    public BaseViewModel(@NonNull Application application) {
        super(application);
        this.context = application;
        liveData = new MutableLiveData<>();
    }

}
