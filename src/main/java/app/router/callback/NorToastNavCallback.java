/*
 * ARouter navigation callback that looks up the toast provider by its route path when a route
 * cannot be found, then shows the jump-error string. Arrival does nothing.
 */
package app.router.callback;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dralavo.appbase.router.service.NorToastProvider;

import app.R;

final class NorToastNavCallback extends NavCallback {
    public NorToastNavCallback() {

    }

    @Override
    public void onLost(Postcard postcard) {
        super.onLost(postcard);
        // Route not found: show a jump error toast through the toast provider
        Object provider = ARouter.getInstance().build("/appProvider/norToast/provider").navigation();
        // navigation() can return null or an object of another type, and this check skips the
        // toast in that case instead of throwing.
        if(provider instanceof NorToastProvider){
            ((NorToastProvider) provider).showToast(R.string.str_jump_error);
        }
    }

    @Override
    public void onArrival(Postcard postcard) {
    }
}
