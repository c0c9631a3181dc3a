package base.core.data.remote.observer;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.base.core.shared.network.ApiResult;
import com.taltator.matrix.vts.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for server calls made from a fragment. A reply whose status is not SUCCESS, or a
 * failed request, is shown to the user as a short message; only a successful reply reaches
 * onSuccess. onComplete runs after a failure too, so callers can hide their progress there.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    private final Fragment fragment;

    public BaseObserver(Fragment fragment) {
        this.fragment = fragment;
    }

    public abstract void onSuccess(T result);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T result) {
        if (result instanceof ApiResult && !((ApiResult<?>) result).isSuccess()) {
            showMessage(((ApiResult<?>) result).getMessage());
            return;
        }
        onSuccess(result);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        Context context = fragment.getContext();
        if (context != null)
            showMessage(context.getString(R.string.oops_something_wrong_server));
        onComplete();
    }

    @Override
    public void onComplete() {
    }

    private void showMessage(String message) {
        Context context = fragment.getContext();
        if (context != null && message != null && !message.isEmpty())
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
