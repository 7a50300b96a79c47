/*
 * Base class for the Robolectric tests. It starts one NopServiceStub per test class and offers
 * helpers that drive the app the way a user would. waitFor is the sync point the other helpers
 * rely on: network callbacks finish on other threads and post to the main looper, which
 * Robolectric runs only when it is idled. loginAs signs in through LoginService and writes the
 * same stored state LoginActivity writes, so later screens see a logged-in user. loginForResult
 * instead drives LoginActivity itself and passes its real result back to the caller.
 */
package com.pelsalix.didiweixue;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jg.zz.EnterpriseControl.EnterPriseManager;
import com.jg.zz.EnterpriseControl.EnterpriseModel;
import com.jg.zz.Login.LoginService;
import com.jg.zz.util.ZZHttpHelper;
import com.pelsalix.didiweixue.activity.LoginActivity;
import com.pelsalix.didiweixue.model.UserInfo;
import com.pelsalix.didiweixue.utils.GetUserInfo;

import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import nopservice.NopServiceStub;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Tests run the app against the service stand-in, started once on loopback. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Shared by every test in a class. Tests read and edit its JSON tables directly, under each
     * table's lock.
     */
    protected static NopServiceStub service;

    @BeforeClass
    public static void startService() throws IOException {
        service = NopServiceStub.start();
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is fifteen seconds of wall-clock time. The condition is checked after each
        // idle, so it passes as soon as the posted work has run, and fail throws when the time
        // runs out, which ends the loop.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            try {
                // The short sleep gives background threads time to finish and post before the next
                // idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Draws list row withCover until its cover has loaded, then binds that view to row without (a
     * course with no cover) as a scrolled list does; returns the picture the row then shows.
     */
    protected static Drawable coverOnReuse(ListView list, int withCover, int without, int imageId) {
        View row = list.getAdapter().getView(withCover, null, list);
        ImageView image = (ImageView) row.findViewById(imageId);
        // A drawable whose created-from resource id is -1 did not come from a resource. This means
        // the loaded cover has replaced any placeholder, so the row really showed a cover before
        // it is reused.
        waitFor(() -> image.getDrawable() != null && shadowOf(image.getDrawable()).getCreatedFromResId() == -1);
        // Passing row as the convertView mimics recycling. The waitFor(() -> true) idles the
        // looper once, so that work the rebind posted runs before the picture is read.
        list.getAdapter().getView(without, row, list);
        waitFor(() -> true);
        return image.getDrawable();
    }

    /** Types a name and password into the login screen. */
    protected static void fill(LoginActivity activity, String name, String pwd) {
        ((EditText) activity.findViewById(R.id.activity_login_newname)).setText(name);
        ((EditText) activity.findViewById(R.id.activity_login_newpwd)).setText(pwd);
    }

    /**
     * Runs the LoginActivity that the caller started for a result, signs in there as a user would,
     * and hands the result it really set back to the caller.
     */
    protected static void loginForResult(Activity caller, Intent login, String name, String password) {
        // The activity is built without setup so that the calling activity can be set first. That
        // way it is already in place while setup creates and starts the screen.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, login);
        LoginActivity activity = controller.get();
        shadowOf(activity).setCallingActivity(caller.getComponentName());
        controller.setup();
        fill(activity, name, password);
        activity.findViewById(R.id.activity_user_login_confirm).performClick();
        // The click sends the login request, and the screen finishes once the reply is handled.
        // After that its result code and intent are final, and they are passed to caller the way
        // onActivityResult would receive them.
        waitFor(activity::isFinishing);
        shadowOf(caller).receiveResult(login, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    }

    /**
     * Logs a seed user in through LoginService and stores it as LoginActivity does (user, password,
     * enterprise id, and the enterprise fetched by EnterPriseManager into SQLite).
     */
    protected static UserInfo loginAs(String name, String password) {
        // The one-slot array lets the anonymous callback hand the reply out. reply[0] is read as
        // soon as login returns, so this helper relies on callSucc having run by then.
        final String[] reply = new String[1];
        LoginService.getLoginService().login(name, password, new ZZHttpHelper.HttpCallBack() {
            @Override
            public void callSucc(String response) {
                reply[0] = response;
            }

            @Override
            public void callFail(String error) {
                // A failed login ends the test at once, because every caller needs a signed-in
                // user.
                throw new AssertionError(error);
            }
        });
        // The reply is parsed as a JSON list of UserInfo, and its first entry is taken as the
        // signed-in user. The typed password is then set on it so that the stored user carries it
        // too.
        List<UserInfo> users = new Gson().fromJson(reply[0], new TypeToken<List<UserInfo>>() {
        }.getType());
        UserInfo info = users.get(0);
        info.setPassword(password);
        Context app = RuntimeEnvironment.getApplication();
        GetUserInfo.getInstance(app).setUserInfo(info);
        GetUserInfo.getInstance(app).setPassword(password);
        GetUserInfo.getInstance(app).setEnterpriseid(info.getEnterpriseid());
        EnterPriseManager manager = new EnterPriseManager(app);
        // Fetches the enterprise from the service, stamps it with the user's enterprise id, and
        // then makes it the runtime model and saves it to SQLite, in that order.
        EnterpriseModel model = manager.getEnterPriseModelFromServer();
        model.setEnterpriseId(info.getEnterpriseid());
        manager.setAppRuntimeEnterpriseModel(model);
        manager.saveEnterPriseModelToSqlite(model);
        return info;
    }
}
