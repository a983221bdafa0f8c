package com.welreria.telematics.asapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric is the app's host here. This does the host's part, as a launcher and
 * the system would: it starts the backend replacement (stubs/server), creates LocationApplication
 * (from the manifest), launches WelcomeActivity, lets its timer run, starts each activity and
 * service that the app asks for, binds the service that it binds and lists the app's task. The
 * user's one tap is the onboarding pager's start button. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The services that the app runs, one instance of each, as the system keeps them. */
    private static final Map<String, Service> services = new HashMap<String, Service>();
    /** The app's service connections that have been handed their service's binder. */
    private static final Set<ServiceConnection> connected = new HashSet<ServiceConnection>();

    /** Launches WelcomeActivity, lets its 1500 ms timer run, and starts what it asks for. */
    public static Activity launch() throws InterruptedException {
        // The device's external storage is mounted, as the app's files expect.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        bindServices(org.robolectric.RuntimeEnvironment.getApplication());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        for (int i = 0; i < 50 && !welcome.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return follow(welcome);
    }

    /** Starts the activity that the given one asked for, and the services that the app asked for, as the system would. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity activity = null;
        if (next != null) {
            activity = Robolectric.buildActivity(named(next, Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (Intent start; (start = shadowOf(from.getApplication()).getNextStartedService()) != null; ) {
            service(from.getApplication(), start).onStartCommand(start, 0, 1);
        }
        return activity;
    }

    /** The class that the intent names, of the given kind. */
    static <T> Class<? extends T> named(Intent intent, Class<T> kind) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's running service that the intent names, created first if it does not run yet. */
    static Service service(Application app, Intent intent) {
        Service service = services.get(intent.getComponent().getClassName());
        if (service == null || service.getApplication() != app) {
            service = Robolectric.buildService(named(intent, Service.class), intent).create().get();
            services.put(intent.getComponent().getClassName(), service);
        }
        return service;
    }

    /**
     * Binds each service that the app bound when it was created, as the system would: the service
     * is created and its binder handed to the app's connection. Each bind is recorded with its
     * intent among the started services, in the order of the binds.
     */
    static void bindServices(Application app) {
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            if (connected.add(connection)) {
                Intent bind = shadowOf(app).getNextStartedService();
                connection.onServiceConnected(bind.getComponent(), service(app, bind).onBind(bind));
            }
        }
    }

    /** Taps the onboarding pager's start button on its last page, as the user would. */
    public static Activity tapStart(Activity pager) {
        ((android.support.v4.view.ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        pager.findViewById(R.id.bt_start).performClick();
        return follow(pager);
    }

    /** The texts that a view tree shows, in order; a list shows its rows. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ListView) {
            ListAdapter adapter = ((ListView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                out.addAll(texts(adapter.getView(i, null, (ViewGroup) view)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Prints the title, the side menu's entries and the page's texts of the main screen. */
    static void printMain(Activity main) {
        System.out.println("[start] title: " + ((TextView) main.findViewById(R.id.tv_title)).getText());
        System.out.println("[start] side menu: " + texts((View) main.findViewById(R.id.lvMenu).getParent()));
        System.out.println("[start] page: " + texts(main.findViewById(R.id.frame_container)));
    }

    /** Lists the app's task with this activity on top, as the system's task list would. */
    static void showOnTop(Activity top) {
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.baseActivity = new android.content.ComponentName(top, WelcomeActivity.class);
        task.topActivity = top.getComponentName();
        shadowOf((android.app.ActivityManager) top.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
    }

    /** Prints the update offer that the app opens when the backend has a newer version. */
    static void printUpdateOffer(Activity main) throws InterruptedException {
        android.app.Application app = main.getApplication();
        if (!TestBackend.await(() -> shadowOf(app).peekNextStartedActivity() != null)) {
            System.out.println("[start] no update offer");
            return;
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        Activity update = Robolectric.buildActivity(UpdateActivity.class, next).setup().get();
        System.out.println("[start] update offer: " + texts(update.findViewById(android.R.id.content)));
    }

    @Test
    public void start() throws Exception {
        com.welreria.telematics.backend.Server.start();
        Activity pager = launch();
        System.out.println("[start] first run opens " + pager.getClass().getSimpleName());
        Activity main = tapStart(pager);
        System.out.println("[start] its start button opens " + main.getClass().getSimpleName());
        printMain(main);
        showOnTop(main);
        printUpdateOffer(main);
        System.out.println("[start] the next run opens " + launch().getClass().getSimpleName());
    }
}
