// Stand-in for the Android device: the launcher that runs the app under Robolectric (its host here).
// It starts the launcher activity that the manifest names, against the server that -Dzhongchuang.baseUrl
// names (default the stand-in on 127.0.0.1:8019), starts the activities the app asks for, and plays the
// user's actions from the file -Dactions names, one a line:
//   type <view id or hint> <text> | click <view id or its visible text> | back | swipe (a pager's next page)
//   | swipe up|down | swipe left <view id or text> | wait <ms> | launch | push <payload json>
//   | notification | answer <image file or phone book name>
// A view's id, text or hint followed by #n names the n-th such view, in the order the screen prints them.
// A click where no clickable view holds the view is a finger's tap on the window at its place.
// After each it prints the screen: the activity, the texts that lie in its window, and any toast,
// dialog or popup. The screen is a phone's, 411x891 dp (robolectric.properties).
// Run: mvn -q test -Dtest=AppHost -Dactions=<file>. The tests drive the app through the same methods.
package apphost;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.igexin.sdk.PushManager;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    static {
        if (System.getProperty("zhongchuang.baseUrl") == null)
            System.setProperty("zhongchuang.baseUrl", "http://127.0.0.1:8019/api/");
        // A spinner's choice reaches its listener with the chosen item's view, as on a device.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    /** A view's name, and the n of "#n" after it. */
    private static final Pattern NTH = Pattern.compile("(.+?)(?:#(\\d+))?");

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<Activity, Intent> requests = new HashMap<>();
    /** The intents the app handed to other apps (a dialer, a viewer, the SMS app), in order. */
    public final List<Intent> handedOff = new ArrayList<>();
    private int toasts;
    private Activity last;
    /** The last request for a result that went to another app, and the screen that asked. */
    private Intent request;
    private Activity requester;
    private Device.PhoneBook phoneBook;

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

    /**
     * What the device gives the app: the manifest's services bind, sounds (media) play, the external
     * storage is mounted, and the media store and phone book answer.
     */
    @SuppressWarnings("unchecked")
    private void device(Application app) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Device.Media.class, MediaStore.AUTHORITY);
        phoneBook = Robolectric.setupContentProvider(Device.PhoneBook.class, ContactsContract.AUTHORITY);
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
            case "click": touch(find(line.substring(6))); break;
            case "back":
                Dialog d = dialog();
                if (d != null) d.onBackPressed(); else if (!stack.isEmpty()) stack.peek().get().onBackPressed();
                break;
            case "swipe":
                if (w.length == 1) {
                    ViewPager p = (ViewPager) views(root(), x -> x instanceof ViewPager).get(0);
                    p.setCurrentItem(p.getCurrentItem() + 1, false);
                } else if (w[1].equals("left")) {
                    View v = find(w[2]);
                    int[] at = new int[2];
                    v.getLocationInWindow(at);
                    float y = at[1] + v.getHeight() / 2f;
                    drag(at[0] + v.getWidth() * 0.9f, y, at[0] + v.getWidth() * 0.1f, y);
                } else {
                    View r = root();
                    boolean down = w[1].equals("down");
                    drag(r.getWidth() / 2f, r.getHeight() * (down ? 0.4f : 0.8f), r.getWidth() / 2f, r.getHeight() * (down ? 0.8f : 0.3f));
                }
                break;
            case "wait": settle(Integer.parseInt(w[1])); break;
            case "launch": launch(); break;
            case "push": PushManager.getInstance().deliver(RuntimeEnvironment.getApplication(), line.substring(5).getBytes("UTF-8")); break;
            case "notification": notifications().get(0).contentIntent.send(); break;
            case "answer": answer(line.substring(7)); break;
            default: throw new IllegalArgumentException("unknown action: " + line);
        }
        settle(1000);
    }

    /**
     * A touch: on an item of a list, that item is chosen; else the nearest clickable view that holds
     * the view is clicked, and a field takes the focus; where none is clickable, the window gets a
     * finger's tap at the view's place.
     */
    private void touch(View v) {
        for (View p = v; p.getParent() instanceof View; p = (View) p.getParent())
            if (p.getParent() instanceof AbsListView) {
                AbsListView list = (AbsListView) p.getParent();
                int position = list.getPositionForView(p);
                list.performItemClick(p, position, list.getItemIdAtPosition(position));
                return;
            }
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
        if (!target.isClickable()) {
            Rect r = new Rect();
            v.getGlobalVisibleRect(r);
            drag(r.exactCenterX(), r.exactCenterY(), r.exactCenterX(), r.exactCenterY());
            return;
        }
        if (target.isFocusableInTouchMode()) target.requestFocus();
        target.performClick();
    }

    /**
     * A finger's drag across the window on top: down it pulls a list to refresh, up it scrolls further
     * down, and leftwards over a row it opens the row's menu. From a point to itself it is a tap.
     */
    private void drag(float fromX, float fromY, float toX, float toY) {
        View root = root();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 10; i++)
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** The notifications the app posted, newest first. */
    public List<Notification> notifications() {
        NotificationManager m = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return Arrays.stream(m.getActiveNotifications())
                .sorted(Comparator.comparingLong(StatusBarNotification::getPostTime).thenComparingInt(StatusBarNotification::getId).reversed())
                .map(StatusBarNotification::getNotification).collect(Collectors.toList());
    }

    /**
     * The other app that got the last request for a result answers OK: the gallery picks the image
     * file, the camera writes it where it was asked to, the crop gives it back at the size asked for,
     * and the contacts app picks the phone book's entry of that name.
     */
    private void answer(String arg) throws Exception {
        if (request == null) throw new IllegalStateException("no other app was asked for a result");
        Application app = RuntimeEnvironment.getApplication();
        Intent result = new Intent();
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            try (OutputStream out = app.getContentResolver().openOutputStream(request.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                Files.copy(Paths.get(arg), out);
            }
        } else if ("com.android.camera.action.CROP".equals(request.getAction())) {
            Bitmap image = BitmapFactory.decodeFile(arg);
            result.putExtra("data", Bitmap.createScaledBitmap(image, request.getIntExtra("outputX", image.getWidth()),
                    request.getIntExtra("outputY", image.getHeight()), true));
        } else if (ContactsContract.Contacts.CONTENT_URI.equals(request.getData())) {
            result.setData(phoneBook.pick(arg));
        } else {
            ContentValues image = new ContentValues();
            image.put(MediaStore.MediaColumns.DATA, Paths.get(arg).toAbsolutePath().toString());
            result.setData(app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image));
        }
        Intent asked = request;
        request = null;
        shadowOf(requester).receiveResult(asked, Activity.RESULT_OK, result);
    }

    /**
     * Runs the main looper, with its clock, while the app's background work answers; each step stands
     * for a drawn frame of the screen.
     */
    public void settle(int millis) throws Exception {
        for (int t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (!stack.isEmpty()) frame(stack.peek().get().getWindow().getDecorView());
            Thread.sleep(40);
            follow();
        }
    }

    /** What drawing a frame does to a view: a running scroll moves on, and an ended animation is told so. */
    private static void frame(View v) throws Exception {
        v.computeScroll();
        ShadowView shadow = shadowOf(v);
        if (shadow.getAnimations().stream().anyMatch(Animation::hasEnded)) {
            shadow.clearAnimations();
            Method end = View.class.getDeclaredMethod("onAnimationEnd");
            end.setAccessible(true);
            end.invoke(v);
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) frame(((ViewGroup) v).getChildAt(i));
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
        // The device's running task: the app's top screen, or the home screen once the app has closed.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = stack.isEmpty() ? new ComponentName("com.android.launcher", "Home") : stack.peek().get().getComponentName();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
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
            if (caller != null) {
                request = intent;
                requester = caller;
            }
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

    /**
     * The visible view with this id name, or else with this text, or else this hint, in the window on
     * top; "key#n" is the n-th of them, in the order the screen prints them.
     */
    public View find(String name) {
        Matcher m = NTH.matcher(name);
        m.matches();
        String key = m.group(1);
        int n = m.group(2) == null ? 1 : Integer.parseInt(m.group(2));
        View root = root();
        int id = root.getResources().getIdentifier(key, "id", RuntimeEnvironment.getApplication().getPackageName());
        List<View> v = views(root, x -> id != 0 && x.getId() == id);
        if (v.isEmpty()) v = views(root, x -> x instanceof TextView && key.equals(((TextView) x).getText().toString()));
        if (v.isEmpty()) v = views(root, x -> x instanceof EditText && key.equals(String.valueOf(((EditText) x).getHint())));
        if (v.size() < n) throw new IllegalArgumentException("no view " + name + " on this screen");
        return v.get(n - 1);
    }

    /** Shown, and in the window: not scrolled or moved out of it, nor on a pager's other page. */
    private static boolean visible(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    /** The visible views that match, in the order the screen prints them. */
    private static List<View> views(View v, java.util.function.Predicate<View> match) {
        List<View> found = new ArrayList<>();
        if (!visible(v)) return found;
        if (match.test(v)) found.add(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(views(((ViewGroup) v).getChildAt(i), match));
        return found;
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
            // A box, a radio button or a list's choice shows whether it is checked.
            sb.append(v instanceof Checkable ? (((Checkable) v).isChecked() ? "  (x) " : "  ( ) ") : "  ");
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), sb);
    }
}
