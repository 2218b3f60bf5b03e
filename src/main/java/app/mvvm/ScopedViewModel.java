/*
 * Plain ViewModel with its own ModuleCallManager, whose calls are all cancelled when the model is
 * cleared.
 */
package app.mvvm;

import androidx.lifecycle.ViewModel;

public class ScopedViewModel extends ViewModel {
    private ModuleCallManager callManager = new ModuleCallManager();

    public ScopedViewModel() {

    }

    @Override
    protected void onCleared() {
        callManager.cancelAll();
        super.onCleared();
    }
}
