/*
 * The phone around the Talk99 SDK, for Talk99Example and the SDK's tests: the chat server stand-in, the system's part
 * (it starts the services and activities the SDK and its caller start, hands results back, keeps a gallery) and a
 * user's steps on the screens. After each step the main looper runs with its clock (the SDK hands socket frames on
 * 500 ms late) until the stand-in has been still for a second.
 * Steps: type:<id>=<text>, click:<id>, click:<id>#<row> (a row of the list at or inside that view),
 * click:text=<text>, pull:<id> (the list inside scrolled to its top, then pulled down), back, wait:<ms> (real time),
 * open (the caller opens the chat screen again, as its user asks it to), file:<name>=<address> (the caller opens the
 * file screen for that file of the chat), png:<file> (the top screen drawn to a PNG, as the runner's png: step).
 */
package com.example.talk99sdk.example;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.example.talk99sdk.adapter.RecycNewChatAdapter;
import com.example.talk99sdk.server.Talk99StandInServer;
import com.example.talk99sdk.socket.MsgSocketEcho;

import com.cydeza.backend.App;
import com.cydeza.backend.AppRunner;
import com.cydeza.backend.BackendRule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BiConsumer;

import static org.robolectric.Shadows.shadowOf;

public class ChatHost {
	public final Talk99StandInServer server;
	/** What the caller does when its user asks for the chat (the step open). */
	public Runnable open;
	/** What the caller does when its user asks for a file of the chat, by name and address (the step file:). */
	public BiConsumer<String, String> openFile;
	private final Application app = RuntimeEnvironment.getApplication();
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	private final Deque<ShadowActivity.IntentForResult> requests = new ArrayDeque<>();
	private final List<ServiceController<? extends Service>> services = new ArrayList<>();
	private int toasts;
	/** Every start (from an activity or from the application) is listed there, with its request code (-1 without one). */
	private static final Method NEXT_STARTED;

	static {
		try {
			NEXT_STARTED = ShadowInstrumentation.class.getDeclaredMethod("getNextStartedActivityForResult");
			NEXT_STARTED.setAccessible(true);
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(e);
		}
	}

	public ChatHost(String secret) throws Exception {
		Gallery.paths.clear();
		// Native graphics look up their java.nio classes on first use; done here, on the main thread, a first use on
		// a background thread (decoding a picture) cannot abort the JVM with "Class not found: java/nio/FloatBuffer".
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
		server = new Talk99StandInServer(secret);
		server.start();
	}

	/** Puts a picture in the phone's gallery (MediaStore's images, which the picture pickers read). */
	public File addPicture(String name, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(app.getExternalFilesDir(null), name);
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Gallery.paths.add(0, file.getPath());
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_EXTERNAL_STORAGE");
		return file;
	}

	/** Runs the steps, separated by white space. */
	public ChatHost run(String steps) throws Exception {
		for (String step : steps.trim().split("\\s+")) {
			if (step.isEmpty()) continue;
			System.out.println("> " + step);
			String arg = step.substring(step.indexOf(':') + 1);
			if (step.startsWith("type:")) {
				((EditText) view(arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
			} else if (step.startsWith("click:text=")) {
				BackendRule.tap(byText(arg.substring(5)));
			} else if (step.startsWith("click:") && arg.contains("#")) {
				AdapterView<?> list = list(view(arg.substring(0, arg.indexOf('#'))));
				int row = Integer.parseInt(arg.substring(arg.indexOf('#') + 1));
				list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
			} else if (step.startsWith("click:")) {
				BackendRule.tap(view(arg));
			} else if (step.startsWith("pull:")) {
				pull(view(arg));
			} else if (step.equals("open")) {
				open.run();
			} else if (step.startsWith("file:")) {
				openFile.accept(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
			} else if (step.startsWith("png:")) {
				App.png(top().getWindow().getDecorView(), arg);
			} else if (step.equals("back")) {
				top().onBackPressed();
			} else if (step.startsWith("wait:")) {
				for (long end = System.currentTimeMillis() + Long.parseLong(arg); System.currentTimeMillis() < end; ) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
					Thread.sleep(50);
				}
			} else {
				throw new IllegalArgumentException("unknown step: " + step);
			}
			settle();
		}
		return this;
	}

	/** Runs the main looper (and its clock) and follows started services and activities until all is still. */
	public void settle() throws Exception {
		long end = System.currentTimeMillis() + 20000, still = System.currentTimeMillis();
		int seen = server.activity();
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (follow() || server.activity() != seen || server.busy()) {
				seen = server.activity();
				still = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - still > 1000) {
				return;
			}
			Thread.sleep(20);
		}
	}

	/** The system's part: starts what was started, closes what finished (its result goes back). */
	private boolean follow() throws Exception {
		if (ShadowToast.shownToastCount() != toasts) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		Intent service = shadowOf(app).getNextStartedService();
		if (service != null) {
			Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
			System.out.println("  started service " + cls.getName());
			services.add(Robolectric.buildService(cls, service).create().startCommand(0, services.size() + 1));
			return true;
		}
		ShadowActivity.IntentForResult next = (ShadowActivity.IntentForResult) NEXT_STARTED.invoke(
				Shadow.extract(InstrumentationRegistry.getInstrumentation()));
		if (next != null) {
			Class<?> cls = null;
			try {
				cls = Class.forName(next.intent.getComponent().getClassName());
			} catch (NullPointerException | ClassNotFoundException e) {
				System.out.println("  started (not in the build): " + next.intent);
				return false;
			}
			if (!screens.isEmpty()) screens.peek().pause();
			System.out.println("  started " + cls.getName());
			requests.push(next);
			screens.push(Robolectric.buildActivity(cls.asSubclass(Activity.class), next.intent).setup());
			return true;
		}
		if (!screens.isEmpty() && top().isFinishing()) {
			ActivityController<? extends Activity> done = screens.pop();
			ShadowActivity.IntentForResult request = requests.pop();
			done.pause().stop().destroy();
			System.out.println("  closed " + done.get().getClass().getName());
			if (!screens.isEmpty()) {
				if (request.requestCode >= 0) {
					shadowOf(top()).receiveResult(request.intent, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
				}
				screens.peek().resume();
			}
			return true;
		}
		return false;
	}

	/** Closes the screens and services, ends the SDK's socket and stops the stand-in. */
	public void close() throws Exception {
		while (!screens.isEmpty()) {
			screens.pop().pause().stop().destroy();
		}
		for (ServiceController<? extends Service> s : services) {
			s.destroy();
		}
		MsgSocketEcho.closeSocketAndReboot(false);
		settle();
		server.stop();
	}

	public Activity top() {
		return screens.isEmpty() ? null : screens.peek().get();
	}

	public View view(String idName) {
		Activity top = top();
		int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
		if (id == 0) id = top.getResources().getIdentifier(idName, "id", "android");
		View v = id == 0 ? null : top.findViewById(id);
		if (v == null) throw new IllegalArgumentException("no view with id " + idName + " on " + top.getClass().getName());
		return v;
	}

	/** The rows the chat list shows, as its adapter holds them. */
	public List<com.example.talk99sdk.bean.MsgAndVisitorBean> rows() {
		return ((RecycNewChatAdapter) ((RecyclerView) view("aty_chat_recycler")).getAdapter()).getList();
	}

	private void pull(View layout) {
		for (int i = 0; i < ((ViewGroup) layout).getChildCount(); i++) {
			if (((ViewGroup) layout).getChildAt(i) instanceof RecyclerView) ((RecyclerView) ((ViewGroup) layout).getChildAt(i)).scrollToPosition(0);
		}
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float x = layout.getWidth() / 2f;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		for (int y = 30; y <= 1200; y += 30) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
		// The display draws the frames of the spinner's animation, whose end starts the refresh (Robolectric draws
		// none itself).
		View root = layout.getRootView();
		Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
		Canvas screen = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 20; i++) {
			ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis() + i * 50L);
			root.draw(screen);
		}
	}

	private static AdapterView<?> list(View v) {
		if (v instanceof AdapterView) return (AdapterView<?>) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View child = ((ViewGroup) v).getChildAt(i);
			AdapterView<?> found = child.isShown() ? list(child) : null;
			if (found != null) return found;
		}
		return null;
	}

	/** The visible view showing a text, searched from the newest window down. */
	private static View byText(String text) {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		String[] names = windows.getViewRootNames();
		for (int i = names.length - 1; i >= 0; i--) {
			View v = find(windows.getRootView(names[i]), text);
			if (v != null) return v;
		}
		throw new IllegalArgumentException("no view shows " + text);
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) return found;
		}
		return null;
	}

	/**
	 * Prints the visible texts of the top screen; chat rows as the adapter makes them, a picture with its address. Then
	 * the files at the external storage root (where the file screen downloads to).
	 */
	public void print() {
		Activity top = top();
		System.out.println("== " + top.getClass().getName());
		print(top.getWindow().getDecorView(), "  ");
		File[] files = Environment.getExternalStorageDirectory().listFiles(File::isFile);
		for (File f : files == null ? new File[0] : files) System.out.println("  storage: " + f.getName() + " (" + f.length() + " bytes)");
	}

	private void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + AppRunner.name(v) + ((TextView) v).getText());
		}
		if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof RecycNewChatAdapter) {
			RecycNewChatAdapter adapter = (RecycNewChatAdapter) ((RecyclerView) v).getAdapter();
			for (int i = 0; i < adapter.getItemCount(); i++) {
				RecycNewChatAdapter.MsgHolder holder = adapter.createViewHolder((ViewGroup) v, adapter.getItemViewType(i));
				adapter.bindViewHolder(holder, i);
				System.out.println(indent + "row " + i + (adapter.getList().get(i).isMsgType() ? " (sent)" : " (received)"));
				if (holder.chat_msg_photo != null) {
					System.out.println(indent + "  chat_msg_photo: " + adapter.getList().get(i).getMessage());
				}
				print(holder.itemView, indent + "  ");
			}
		} else if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
		}
	}

	/** The phone's gallery: MediaStore's image table, newest first, with the DATA column the pickers read. */
	public static class Gallery extends ContentProvider {
		static final List<String> paths = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			for (String p : paths) c.addRow(new Object[]{p});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
