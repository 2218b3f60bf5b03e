package lib.base.ui.mvp;

import android.os.Bundle;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Creates a holder's presenter from the holder class's first type argument (P) by its no-arg
 * constructor, and hands it the holder's view.
 */
public class PresenterFactory<P extends AbstractRequestTask<V>, V extends MvpView> {
    private final PresenterHolder<P, V> holder;

    public PresenterFactory(PresenterHolder<P, V> holder) {
        this.holder = holder;
    }

    @SuppressWarnings("unchecked")
    public P createPresenter() {
        Class<?> cls = holder.getClass();
        while (cls != null) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class && AbstractRequestTask.class.isAssignableFrom((Class<?>) arg)) {
                    try {
                        return (P) ((Class<?>) arg).newInstance();
                    } catch (Exception e) {
                        throw new IllegalStateException("cannot create presenter " + arg, e);
                    }
                }
            }
            cls = cls.getSuperclass();
        }
        throw new IllegalStateException("no presenter type on " + holder.getClass());
    }

    public void initPresenter(Bundle savedInstanceState) {
        holder.getPresenter().attach(holder.getMvpView(), savedInstanceState);
    }
}
