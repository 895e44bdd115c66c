/*
 * Keeps one data value and delivers it on the UI thread to registered observers whenever setData
 * gets a non-null value that realEquals says differs. Subclasses define delivery to each observer
 * in update. Observers keep their registration order and are never added twice.
 */
package com.obrebex.app.framework.pattern.observable;

import com.obrebex.app.framework.system.Application;
import com.obrebex.app.live.model.pact.BaseData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseObservable<T extends BaseData, O> {

    private T data;
    protected List<O> observers = new ArrayList<O>();

    public void registerObserver(O observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(O observer) {
        int i = observers.indexOf(observer);
        if (i >= 0) {
            observers.remove(i);
        }
    }

    public void notifyObservers() {
        // update reads the data field when the posted runnable runs, so each observer gets the
        // value current at that moment.
        Application.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Iterator<O> it = observers.iterator();
                while (it.hasNext()) {
                    O o = it.next();
                    update(o, data);
                }
            }
        });

    }

    public synchronized T getData() {
        return data;
    }

    public synchronized void setData(T data) {

        if (data != null) {
            if (this.data == null) {
                this.data = data;
                notifyObservers();
            } else if (!this.data.realEquals(data)) {
                this.data = data;
                notifyObservers();
            }
        }

    }

    protected abstract void update(O observer, T t);

}
