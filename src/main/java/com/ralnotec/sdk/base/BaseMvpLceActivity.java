/*
 * Base activity for the SDK's screens, built on MvpLceActivity. The constructor takes the theme,
 * menu and app providers and an Rx scheduler holder from the NucleiApplication singleton, so the
 * application must be set up before any subclass is created. onCreate applies the theme and
 * notifies the app provider. onStart registers with the default EventBus and a connectivity
 * receiver; onStop removes only the receiver, while the bus registration and compositeDisposable
 * last until onDestroy. Back handling asks iBaseAppProvider first and then may rebuild the parent
 * task. Conductor routing helpers, a progress dialog, toasts and analytics heartbeats complete the
 * shared behaviour.
 */
package com.ralnotec.sdk.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterTransaction;
import com.bluelinelabs.conductor.changehandler.FadeChangeHandler;
import com.bluelinelabs.conductor.changehandler.VerticalChangeHandler;
import com.ralnotec.archbase.activity.MvpLceActivity;
import com.ralnotec.archbase.base.MvpLcePresenter;
import com.ralnotec.archbase.base.MvpLceView;
import com.ralnotec.rx.RxSchedulersAbstractBase;
import com.ralnotec.sdk.NucleiApplication;
import com.ralnotec.sdk.analytics.NucleiAnalyticsTracker;
import com.ralnotec.sdk.base.views.NucleiDialog;
import com.ralnotec.sdk.eventbus.SdkExitEvent;
import com.ralnotec.sdk.provider.RxUtil;
import com.ralnotec.sdk.provider.base.interfaces.IBaseAppProvider;
import com.ralnotec.sdk.provider.base.interfaces.IMenuProvider;
import com.ralnotec.sdk.provider.base.interfaces.IThemeProvider;
import com.ralnotec.sdk.utilities.Logger;
import com.ralnotec.sdk.utilities.ViewUtils;
import com.ralnotec.sdk.vitallibs.utils.AndroidUtilities;

import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base Activity implementation used by the screens of the SDK
 */
public abstract class BaseMvpLceActivity<V extends MvpLceView<T>, P extends MvpLcePresenter<V, T>, T> extends
    MvpLceActivity<V, P, T> {

    private static final String TAG = BaseMvpLceActivity.class.getName();

    /**
     * Broadcast receiver to listen to the network connection changes of the phone.
     */
    private BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Connectivity is read from the application context rather than the receiver's
            // context; each branch below only writes a log line and changes no state.
            boolean isConnected = AndroidUtilities
                .isNetworkConnectedOrConnecting(NucleiApplication.getInstanceContext());
            if (isConnected) {
                Logger.log(TAG, "Network connected");
            } else {
                // The extra defaults to false when the broadcast does not carry it.
                boolean isNetworkRestricted = intent
                    .getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (isNetworkRestricted) {
                    Logger.log(TAG, "There's no network connectivity");
                } else {
                    Logger.log(TAG, "There's no network connectivity");
                }
            }
        }
    };

    //Instance for progress dialog
    private NucleiDialog progressDialog;

    protected final IThemeProvider themeProvider;

    protected final IMenuProvider menuProvider;

    protected final IBaseAppProvider iBaseAppProvider;

    protected final CompositeDisposable compositeDisposable;

    protected final RxSchedulersAbstractBase rxSchedulersAbstractBase;

    public BaseMvpLceActivity() {
        super();
        // Created once per instance and disposed in onDestroy; setSupportActionBar adds the
        // toolbar's registration to it.
        compositeDisposable = new CompositeDisposable();
        themeProvider = NucleiApplication.getInstance().getProviderComponent().getThemeProvider();
        menuProvider = NucleiApplication.getInstance().getProviderComponent().getMenuProvider();
        iBaseAppProvider = NucleiApplication.getInstance().getProviderComponent().getBaseAppProvider();
        rxSchedulersAbstractBase =  NucleiApplication.getInstance().getComponent().getRxSchedular();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so it comes before any setContentView a subclass makes after
        // calling super.onCreate.
        themeProvider.setTheme(this);
        iBaseAppProvider.onActivityCreate();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The app provider may swap the layout; whatever id it returns is the one inflated, not
        // necessarily the requested one.
        layoutResID = iBaseAppProvider.getContentView(this,layoutResID);
        super.setContentView(layoutResID);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The isRegistered guard in registerEventBus means repeated start cycles keep a single bus
        // registration.
        registerEventBus();
        registerNetworkChangeReceiver();
    }

    /**
     * Android activity lifecycle method.
     */
    @Override
    protected void onStop() {
        // Pairs with the registration in onStart, so each start/stop cycle registers and
        // unregisters the receiver exactly once.
        unregisterNetworkChangeReceiver();
        super.onStop();
    }

    // Menu Implementations

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menuProvider.onCreateOptionsMenu(menu, this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow goes through onBackPressed, so it gets the same provider
            // check and up-navigation logic, and the event is consumed.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                // Other items are forwarded to the menu provider, but the return value comes only
                // from the superclass, whatever the provider did.
                menuProvider.onOptionsItemSelected(item);
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        // Tying the toolbar to compositeDisposable ends that registration when the activity is
        // destroyed.
        ViewUtils.registerForSdkVersion(toolbar, compositeDisposable);
        super.setSupportActionBar(toolbar);
    }

    protected void initializeToolbar(String title, @IdRes int toolbarId) {
        // Shorthand with the up arrow shown and elevation requested.
        initializeToolbar(true, title, true, toolbarId);
    }

    protected void initializeToolbar(boolean displayHomeAsUpEnabled, String title,
        boolean shouldElevate, @IdRes int toolbarId) {
        // Both branches set the toolbar, title and up flag; only on Lollipop and later is the 10f
        // elevation applied, and only when shouldElevate is true. The id must belong to a Toolbar,
        // or the cast throws ClassCastException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSupportActionBar((Toolbar) findViewById(toolbarId));
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
                getSupportActionBar().setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && shouldElevate) {
                    getSupportActionBar().setElevation(10.0f);
                }
            }
        } else {
            setSupportActionBar((Toolbar) findViewById(toolbarId));
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
                getSupportActionBar().setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled);
            }
        }
    }

    /**
     * Method to set title of AppBar at runtime.
     * Note: Make sure that the AppBar is initialised in that particular activity before calling this method
     *
     * @param title to set in action bar.
     */
    protected void setTitle(String title) {
        // Does nothing when no support action bar has been set yet.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onBackPressed() {
        // The provider decides first; true means run the default back behaviour and skip the
        // up-navigation logic below.
        boolean process = iBaseAppProvider.onActivityBackPressed(this);
        if (process){
            super.onBackPressed();
            return;
        }

        final Intent upIntent = NavUtils.getParentActivityIntent(this);
        // With a declared parent and this activity at the task root, for example opened alone from
        // a notification, back starts the parent chain instead of just closing the task; this path
        // does not call finish.
        if (upIntent != null && (NavUtils.shouldUpRecreateTask(this, upIntent) || isTaskRoot())) {
            // This activity is NOT part of this app's task, so create a new task
            // when navigating up, with a synthesized back stack.
            TaskStackBuilder.create(this)
                // Add all of this activity's parents to the back stack
                .addNextIntentWithParentStack(upIntent)
                // Navigate up to the closest parent
                .startActivities();
        } else {
            // Otherwise fall back to the default back behaviour.
            try {
                // An exception from the default back handling is logged and swallowed, so back
                // never crashes the screen.
                super.onBackPressed();
            } catch (Exception e) {
              Logger.log(TAG, e);
            }
        }
    }

    @Override
    protected void onPause() {
        // The dialog is dismissed on every pause, so it never stays up while the activity is in
        // the background.
        hideProgressDialog();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Order: dialog dismissed, superclass torn down, bus unregistered, then all collected
        // disposables released.
        hideProgressDialog();
        super.onDestroy();
        unregisterEventBus();
        RxUtil.onLifeCycleUnsubscribe(compositeDisposable);
    }

    /**
     * Displays a progress dialog. If the progress dialog is already displayed, this method does
     * not re-create the progress dialog.
     */
    protected void showProgressDialog() {
        // A fresh dialog attached to the content view replaces the old one whenever none exists or
        // the previous one is no longer shown.
        if (progressDialog == null || !progressDialog.isShown()) {
            progressDialog = NucleiDialog.create(getContentView());
            progressDialog.progressBar.setNoLoaderImage();
            progressDialog.show();
        }
    }

    /**
     * Hides the progress dialog. If the progress dialog is already hidden, this method has no
     * effect.
     */
    protected void hideProgressDialog() {
        // Dismiss is called whenever a dialog has been created, even if it is already hidden; the
        // reference is kept for the next showProgressDialog check.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Private method to register network change receiver.
     */
    private void registerNetworkChangeReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, filter);
    }

    /**
     * Displays a toast for a short period, based on the given string
     *
     * @param string The string to be displayed
     */
    protected void showToast(String string) {
        // Uses the application context with a short duration.
        Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT).show();
    }

    /**
     * Displays a toast for a short period, based on the given resource id
     *
     * @param resourceId The string resource id
     */
    protected void showToast(@StringRes int resourceId) {
        Toast.makeText(getApplicationContext(), resourceId, Toast.LENGTH_SHORT).show();
    }

    private void unregisterNetworkChangeReceiver() {
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
    }

    /**
     * The vertical transition is used for both pushing and popping.
     */
    public void pushController(Router router, Controller controller) {
        router.pushController(RouterTransaction.with(controller)
            .pushChangeHandler(new VerticalChangeHandler())
            .popChangeHandler(new VerticalChangeHandler()));
    }

    public void pushController(Router router, Controller controller,
                               ControllerChangeHandler controllerChangeHandler) {
        // The same handler instance animates both the push and the later pop.
        router.pushController(RouterTransaction.with(controller)
            .pushChangeHandler(controllerChangeHandler)
            .popChangeHandler(controllerChangeHandler));
    }

    public void setRoot(Router router, Controller controller) {
        // In Conductor, setRoot replaces the router's whole backstack with this controller.
        router.setRoot(RouterTransaction.with(controller)
            .pushChangeHandler(new VerticalChangeHandler())
            .popChangeHandler(new VerticalChangeHandler()));
    }

    public void showPopup(Router router,Controller controller){
        // On an empty router the popup becomes the root with no transition; otherwise it fades in
        // and, since FadeChangeHandler(false) keeps the view below, the previous screen stays
        // visible underneath.
        if (!router.hasRootController()){
            router.setRoot(RouterTransaction.with(controller));
        } else {
            router.pushController(RouterTransaction.with(controller)
                .pushChangeHandler(new FadeChangeHandler(false))
                .popChangeHandler(new FadeChangeHandler(false)));
        }
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Every registered instance receives this event, including stopped ones, since registration
     * lasts until onDestroy; one event with the flag set therefore finishes all open SDK screens.
     */
    @Subscribe
    public void handleSdkExitEvent(SdkExitEvent sdkExitEvent) {
        if (sdkExitEvent.shouldExitSdk) {
            Logger.log("NucleiSdk", "received sdk exit event");
            finish();
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each user interaction sends a heartbeat, as each resume does below.
        NucleiAnalyticsTracker.sendNucleiHeartBeat();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NucleiAnalyticsTracker.sendNucleiHeartBeat();
    }

}
