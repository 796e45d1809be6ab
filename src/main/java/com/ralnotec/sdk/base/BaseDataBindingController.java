package com.ralnotec.sdk.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler;
import com.ralnotec.sdk.NucleiApplication;
import com.ralnotec.sdk.base.views.NucleiDialog;
import com.ralnotec.sdk.provider.RxUtil;
import com.ralnotec.sdk.provider.base.interfaces.IMenuProvider;
import com.ralnotec.sdk.utilities.IControllerUtil;
import com.ralnotec.sdk.views.NuToast;

import io.reactivex.disposables.CompositeDisposable;

/**
 * This class provides some basic and common functionality to its application's controllers.
 *
 */

public abstract class BaseDataBindingController extends Controller {

    //Instance for progress dialog
    private NucleiDialog progressDialog;
    /**
     * Set true when this controller shows the dialog and false when it hides it. onActivityStopped
     * also forces it true while the dialog is still shown, so show and hide follow this flag, not
     * the dialog's own state.
     */
    private boolean progressDialogShowing = false;

    private View controllerView;
    private ViewDataBinding viewDataBinding;
    protected final IMenuProvider menuProvider;

    // Common objects to be used in all controllers
    protected CompositeDisposable lifecycle;

    protected IControllerUtil iControllerUtil;

    /**
     * The application singleton must exist before any controller is built, including one rebuilt
     * from saved args.
     */
    public BaseDataBindingController() {
        super();
        menuProvider =  NucleiApplication.getInstance().getProviderComponent().getMenuProvider();
        init();
    }

    public BaseDataBindingController(@Nullable Bundle args) {
        super(args);
        menuProvider =  NucleiApplication.getInstance().getProviderComponent().getMenuProvider();
        init();
    }

    private void init() {
        lifecycle = new CompositeDisposable();
        // Subscriptions added to lifecycle live until onDestroy, not until detach.
        iControllerUtil = NucleiApplication.getInstance().component.getControllerUtil();
    }

    @NonNull
    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // attachToParent is false because Conductor adds the returned view to the container
        // itself. The container only supplies layout params.
        viewDataBinding = DataBindingUtil.inflate(inflater, getControllerLayoutResId(), container,
            false);
        controllerView = viewDataBinding.getRoot();
        // controllerView is assigned first, so findView and getControllerView already work inside
        // this callback.
        onControllerViewInitialized(viewDataBinding);
        // With RETAIN_DETACH, the view and binding survive detach. onCreateView and the subclass
        // callback do not run again on reattach.
        setRetainViewMode(RetainViewMode.RETAIN_DETACH);
        return controllerView;
    }

    @Override
    protected void onAttach(@NonNull View view) {
        // Runs on every attach, before super, so returning to this controller restores its title.
        setTitle();
        super.onAttach(view);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        menuProvider.onCreateOptionsMenu(menu,getActivity());
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Returns the content view of the controller
     *
     * @return the controller's inflated view
     */
    public View getControllerView() {
        return controllerView;
    }

    /**
     * Returns the controller's layout resource id
     *
     * @return The layout resource id
     */
    @LayoutRes
    protected abstract int getControllerLayoutResId();

    /**
     * Invoked when the controller's view is initialized. Users can use this method to initialize
     * and bind UI elements
     */
    protected abstract void onControllerViewInitialized(ViewDataBinding viewDataBinding);

    /**
     * Finds and returns a child view which matches the given identifier from the controller
     * view's hierarchy
     *
     * @param id The identifier for the view to be found
     * @return The view which matches the given identifier or null if there is no match for
     * the identifier
     */
    protected View findView(@IdRes int id) {
        // Valid only after onCreateView. Before that controllerView is null and this throws.
        return controllerView.findViewById(id);
    }

    protected View find(@IdRes int id) {
        return controllerView.findViewById(id);
    }

    /**
     * Displays a progress dialog. If the progress dialog is already displayed, this method does
     * not re-create the progress dialog.
     */
    protected void showProgressDialog() {
        // A new dialog is built whenever the flag is false, even if an older instance exists.
        // getView() must be non-null, so call this only while the view exists.
        if (progressDialog == null || !progressDialogShowing) {
            progressDialog = NucleiDialog.create(getView());
            progressDialog.progressBar.setNoLoaderImage();
            progressDialog.show();
            progressDialogShowing = true;
        }
    }

    /**
     * Hides the progress dialog. If the progress dialog is already hidden, this method has no
     * effect.
     */
    protected void hideProgressDialog() {
        if (progressDialog != null && progressDialogShowing) {
            progressDialog.dismiss();
            progressDialogShowing = false;
        }
    }

    /**
     * Returns the String object which matches the string resource id. If no String can be found
     * for the string resource id, this method throws
     * android.content.res.Resources.NotFoundException exception
     *
     * @param id The string resource id
     * @return The String object
     */
    @NonNull
    protected String getString(@StringRes int id) {
        return getApplicationContext().getResources().getString(id);
    }

    /**
     * Displays a {@link NuToast} with the string of the given resource id
     *
     * @param resourceId The string resource id
     */
    @NonNull
    public void showToast(@StringRes int resourceId) {
        NuToast.show(resourceId);
    }

    /**
     * Displays a {@link NuToast} with the given string
     * @param string The string to be displayed
     */
    public void showToast(String string) {
        NuToast.show(string);
    }

    @Override
    protected void onDestroy() {
        // Disposal happens on destroy, not detach, so work keeps running while the retained view
        // is detached.
        RxUtil.onLifeCycleUnsubscribe(lifecycle);
        super.onDestroy();
    }

    /**
     * Returns the title for the controller. If the controller does not want to display any title,
     * this method is expected to return null
     *
     * @return The title for the controller, null otherwise
     */
    protected String getTitle() {
        return null;
    }

    /**
     * The same animation runs on push and on pop, with a separate handler instance for each.
     */
    public void pushController(Router router, Controller controller) {
        router.pushController(RouterTransaction.with(controller)
            .pushChangeHandler(new VerticalChangeHandler())
            .popChangeHandler(new VerticalChangeHandler()));
    }

    public void pushController(Router router, Controller controller,
        ControllerChangeHandler controllerChangeHandler) {
        router.pushController(RouterTransaction.with(controller)
            .pushChangeHandler(controllerChangeHandler)
            .popChangeHandler(controllerChangeHandler));
    }

    public void setRoot(Router router, Controller controller) {
        router.setRoot(RouterTransaction.with(controller)
            .pushChangeHandler(new VerticalChangeHandler())
            .popChangeHandler(new VerticalChangeHandler()));
    }

    /**
     * FadeChangeHandler(false) keeps the controller underneath in the view hierarchy, so the popup
     * shows over it.
     */
    public void showPopup(Router router,Controller controller){
        router.pushController(RouterTransaction.with(controller)
            .pushChangeHandler(new FadeChangeHandler(false))
            .popChangeHandler(new FadeChangeHandler(false)));
    }

    @Override
    protected void onActivityStopped(@NonNull Activity activity) {
        super.onActivityStopped(activity);
        // If the dialog is still visible when the activity stops, the flag is kept true. A later
        // show then reuses it, and hide still dismisses it.
        if (progressDialog != null && progressDialog.isShown()) {
            progressDialogShowing = true;
        }
    }

    protected ActionBar getActionBar() {
        // Null when the controller is detached or the activity is not an ActionBarProvider.
        return this.getActivity() instanceof ActionBarProvider
            ? ((ActionBarProvider) this.getActivity()).getSupportActionBar()
            : null;
    }

    protected void setTitle() {
        // Any BaseMvpLceController ancestor with a non-null title keeps its title, and this
        // controller leaves the bar alone. Other ancestor types are only walked past.
        Controller parent = getParentController();
        while (parent != null) {
            if (parent instanceof BaseMvpLceController) {
                final String parentTitle = ((BaseMvpLceController) parent).getTitle();
                if (parentTitle != null) {
                    return;
                }
            }
            parent = parent.getParentController();
        }
        final String title = getTitle();
        final ActionBar actionBar = getActionBar();
        // A null title or a missing action bar leaves the current title unchanged.
        if (title != null && actionBar != null) {
            actionBar.setTitle(title);
        }
    }
}
