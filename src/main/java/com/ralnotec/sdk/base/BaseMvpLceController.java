package com.ralnotec.sdk.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.viewstate.ViewState;
import com.ralnotec.archbase.base.MvpLceIdView;
import com.ralnotec.archbase.conductor.MvpLceController;
import com.ralnotec.sdk.NucleiApplication;
import com.ralnotec.sdk.provider.RxUtil;
import com.ralnotec.sdk.provider.base.interfaces.IMenuProvider;
import com.ralnotec.sdk.views.NuToast;

import io.reactivex.disposables.CompositeDisposable;

/**
 * This class provides some basic and common functionality to its application's controllers.
 *
 */

public abstract class BaseMvpLceController<V extends MvpLceIdView<M>, P extends MvpPresenter<V>,
    VS extends ViewState<V>, M> extends MvpLceController<V,P,VS,M> {

    /**
     * Set once in onCreateView and kept across detach by RETAIN_DETACH.
     */
    private View controllerView;

    // Common objects to be used in all controllers
    protected CompositeDisposable compositeDisposable;

    protected final IMenuProvider menuProvider;

    public BaseMvpLceController() {
        super();
        menuProvider = NucleiApplication.getInstance().getProviderComponent().getMenuProvider();
        init();
    }

    public BaseMvpLceController(@Nullable Bundle args) {
        super(args);
        menuProvider = NucleiApplication.getInstance().getProviderComponent().getMenuProvider();
        init();
    }

    private void init() {
        compositeDisposable = new CompositeDisposable();
    }

    @NonNull
    @Override
    protected View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        // attachToRoot is false because Conductor adds the returned view to the container itself.
        controllerView = inflater.inflate(getControllerLayoutResId(), container, false);
        onControllerViewInitialized(controllerView);
        // The view survives detach, so onControllerViewInitialized does not run again on reattach.
        setRetainViewMode(RetainViewMode.RETAIN_DETACH);
        return controllerView;
    }

    // Menu Implementations
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        menuProvider.onCreateOptionsMenu(menu, getActivity());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The provider sees every item first. Its result is ignored, and super decides the return
        // value.
        menuProvider.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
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
    protected abstract void onControllerViewInitialized(View view);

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


    /**
     * Returns the content view of the controller
     *
     * @return the controller's inflated view
     */
    public View getControllerView() {
        return controllerView;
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
        // Uses the controller's resources, which exist only while it is attached to an activity.
        return getResources().getString(id);
    }

    /**
     * formatArgs is passed as one vararg element. An array given here still counts as a single
     * argument, so only one placeholder is filled.
     */
    public String getString(@StringRes int id, Object formatArgs){
        return getResources().getString(id, formatArgs);
    }

    /**
     * Displays a {@link NuToast} with the string of the given resource id
     *
     * @param resourceId The string resource id
     */
    @NonNull
    protected void showToast(@StringRes int resourceId) {
        NuToast.show(resourceId);
    }

    /**
     * Displays a {@link NuToast} with the given string
     * @param string The string to be displayed
     */
    protected void showToast(String string) {
        NuToast.show(string);
    }

    /**
     * Pops the current controller
     */
    public void dismiss() {
        // Pops this exact controller, even when it is not the top of the stack.
        getRouter().popController(this);
    }

    @Override
    protected void onDestroy() {
        // Disposal happens on destroy, not detach, so subscriptions outlive a detached, retained
        // view.
        RxUtil.onLifeCycleUnsubscribe(compositeDisposable);
        super.onDestroy();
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
     * overlays it.
     */
    public void showPopup(Router router,Controller controller){
        router.pushController(RouterTransaction.with(controller)
            .pushChangeHandler(new FadeChangeHandler(false))
            .popChangeHandler(new FadeChangeHandler(false)));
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

    protected ActionBar getActionBar() {
        return this.getActivity() instanceof ActionBarProvider
            ? ((ActionBarProvider) this.getActivity()).getSupportActionBar()
            : null;
    }

    protected void setTitle() {
        // If any BaseMvpLceController ancestor returns a non-null title, that title wins and this
        // controller leaves the bar alone.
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
