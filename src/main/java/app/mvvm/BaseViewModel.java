/*
 * AndroidViewModel base that creates ModuleCalls through its own ModuleCallManager and looks up
 * registered modules. When the model is cleared, every call it created is cancelled, so no later
 * result reaches their callbacks.
 */
package app.mvvm;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import io.reactivex.Observable;

public class BaseViewModel extends AndroidViewModel {
    private ModuleCallManager callManager = new ModuleCallManager();

    public BaseViewModel(Application application) {
        super(application);
    }

    protected <T> ModuleCall<T> createCall(Observable<T> observable) {
        return callManager.createCall(observable);
    }

    protected <T extends Module> T getModule(Class<T> clazz) {
        return ModuleRegistry.getModule(clazz);
    }

    @Override
    protected void onCleared() {
        // Cancels before the superclass cleanup so pending deliveries are dropped while the model
        // is torn down.
        callManager.cancelAll();
        super.onCleared();
    }
}
