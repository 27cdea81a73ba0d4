// Stand-in for the Android device: the launcher that runs the app under Robolectric (its host here).
// It starts the launcher activity that the manifest names, against the server that -Dzhongchuang.baseUrl
// names (default the stand-in on 127.0.0.1:8019), starts the activities the app asks for, and plays the
// user's actions from the file -Dactions names, one a line:
//   type <view id> <text> | click <view id or its visible text> | back | swipe | wait <ms> | launch
// After each it prints the screen: the activity, its visible texts, and any toast, dialog or popup.
// Run: mvn -q test -Dtest=AppHost -Dactions=<file>. The tests drive the app through the same methods.
package apphost;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    static {
        if (System.getProperty("zhongchuang.baseUrl") == null)
            System.setProperty("zhongchuang.baseUrl", "http://127.0.0.1:8019/api/");
    }

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<Activity, Intent> requests = new HashMap<>();
    /** The intents the app handed to other apps (a dialer, a viewer, the SMS app), in order. */
    public final List<Intent> handedOff = new ArrayList<>();
    private int toasts;
    private Activity last;

    @Test
    public void run() throws Exception {
        String file = System.getProperty("actions");
        List<String> lines = file == null ? java.util.Collections.emptyList() : Files.readAllLines(Paths.get(file));
        launch();
        for (String line : lines) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            act(line.trim());
            System.out.print(screen());
        }
    }

    /** Starts the activity that answers MAIN/LAUNCHER in the manifest, as a launcher does. */
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (last == null) device(app);
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null);
        settle(3000);
        System.out.print(screen());
    }

    /** What the device gives the app: the manifest's services bind, and sounds (media) play. */
    @SuppressWarnings("unchecked")
    private void device(Application app) throws Exception {
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(info.name);
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, cls),
                    Robolectric.setupService(cls).onBind(new Intent(app, cls)));
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** Does one user action, then lets the app answer it. */
    public void act(String line) throws Exception {
        String[] w = line.split(" ", 3);
        switch (w[0]) {
            case "type": ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
            case "click": find(line.substring(6)).performClick(); break;
            case "back":
                Dialog d = dialog();
                if (d != null) d.onBackPressed(); else if (!stack.isEmpty()) stack.peek().get().onBackPressed();
                break;
            case "swipe":
                ViewPager p = (ViewPager) search(root(), x -> x instanceof ViewPager);
                p.setCurrentItem(p.getCurrentItem() + 1, false);
                break;
            case "wait": settle(Integer.parseInt(w[1])); break;
            case "launch": launch(); break;
            default: throw new IllegalArgumentException("unknown action: " + line);
        }
        settle(1000);
    }

    /** Runs the main looper, with its clock, while the app's background work answers. */
    public void settle(int millis) throws Exception {
        for (int t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
            follow();
        }
    }

    /** Starts what the app asked for and closes what it finished, as Android would, until nothing changes. */
    private void follow() throws Exception {
        for (boolean changed = true; changed; ) {
            changed = false;
            ShadowActivity.IntentForResult next;
            while (last != null && (next = shadowOf(last).getNextStartedActivityForResult()) != null) {
                start(next.intent, next.requestCode >= 0 && !stack.isEmpty() ? stack.peek().get() : null);
                changed = true;
            }
            while (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                Activity a = destroy(stack.pop(), true);
                Activity caller = stack.isEmpty() ? null : stack.peek().get();
                if (caller == null || caller.isFinishing()) continue;
                if (requests.containsKey(a))
                    shadowOf(caller).receiveResult(requests.remove(a), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                find(caller).restart().resume();
                changed = true;
            }
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack))
            if (c.get().isFinishing()) destroy(c, false);
        stack.removeIf(c -> c.get().isDestroyed());
    }

    /** Closes every screen, as when the app's process ends. */
    public void close() {
        for (boolean top = true; !stack.isEmpty(); top = false) destroy(stack.pop(), top);
    }

    public Activity activity() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Ends an activity: the one on top is paused and stopped first, those below were stopped already. */
    private Activity destroy(ActivityController<? extends Activity> c, boolean top) {
        if (top) c.pause().stop();
        if (!c.get().isDestroyed()) c.destroy();
        return c.get();
    }

    private ActivityController<? extends Activity> find(Activity a) {
        for (ActivityController<? extends Activity> c : stack) if (c.get() == a) return c;
        return null;
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent, Activity caller) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("[system] handed to another app: " + intent);
            handedOff.add(intent);
            return;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!stack.isEmpty()) stack.peek().pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        c.windowFocusChanged(true);
        if (caller != null) requests.put(c.get(), intent);
        if (!stack.isEmpty()) stack.peek().stop();
        stack.push(c);
        last = c.get();
    }

    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    public PopupWindow popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    /** The window the user sees on top: a popup, a dialog or the activity. */
    private View root() {
        if (popup() != null) return popup().getContentView().getRootView();
        if (dialog() != null) return dialog().getWindow().getDecorView();
        return stack.peek().get().getWindow().getDecorView();
    }

    /** The visible view with this id name, or else with this text, in the window on top. */
    public View find(String key) {
        View root = root();
        int id = root.getResources().getIdentifier(key, "id", RuntimeEnvironment.getApplication().getPackageName());
        View v = search(root, x -> id != 0 && x.getId() == id);
        if (v == null) v = search(root, x -> x instanceof TextView && key.equals(((TextView) x).getText().toString()));
        if (v == null) throw new IllegalArgumentException("no view " + key + " on this screen");
        return v;
    }

    /** Shown, and on the page a pager shows now (a pager keeps its neighbours' pages laid out). */
    private static boolean visible(View v) {
        if (!v.isShown()) return false;
        if (!(v.getParent() instanceof ViewPager)) return true;
        ViewPager p = (ViewPager) v.getParent();
        return Math.abs(v.getLeft() - p.getScrollX()) < Math.max(1, p.getWidth() / 2);
    }

    private View search(View v, java.util.function.Predicate<View> match) {
        if (!visible(v)) return null;
        if (match.test(v)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = search(((ViewGroup) v).getChildAt(i), match);
                if (f != null) return f;
            }
        return null;
    }

    /** The screen the user is on: the activity, its visible texts, and any dialog, popup or new toast. */
    public String screen() {
        if (stack.isEmpty()) return "== no screen: the app has closed\n";
        Activity a = stack.peek().get();
        StringBuilder sb = new StringBuilder("== " + a.getClass().getSimpleName() + "\n");
        texts(a.getWindow().getDecorView(), sb);
        if (dialog() != null) texts(dialog().getWindow().getDecorView(), sb.append("-- dialog\n"));
        if (popup() != null) texts(popup().getContentView(), sb.append("-- popup\n"));
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            sb.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return sb.toString();
    }

    private void texts(View v, StringBuilder sb) {
        if (!visible(v)) return;
        if (v instanceof EditText) {
            String id = "field";
            if (v.getId() != View.NO_ID) id = v.getResources().getResourceEntryName(v.getId());
            CharSequence t = ((EditText) v).getText();
            sb.append("  [").append(id).append(": ").append(t.length() > 0 ? t : "(" + ((EditText) v).getHint() + ")").append("]\n");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append("  ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }
}
