/*
 * Drives the app as a user would, for AppRunner and the tests: a stack of the open screens, steps that tap and type
 * by view id, and after each step the main looper and the app's HTTP (through the backend stand-in) settle.
 * Activities the app starts are started in turn, finished ones closed (their result goes back); services it starts
 * are created once and given each start command.
 * Steps: start:<activity class>[?<extra>=<value>&...], click:<view id>, click:<list id>#<row>, click:text=<text> (on a
 * text that takes no taps: the clickable view around it, or the list row it stands in, popup lists included),
 * type:<view id>=<text> (text sms:<mobile> types the SMS code last sent there), swipe:<view id>=left|right (a finger
 * drawn across the view toward that side: left shows the next page), back, wait:<ms> (in 20 ms steps, the top
 * screen drawn after each in which it changed, as a device draws its window), png:<file>. A step that acts on a view
 * by id (click:, type:, swipe:) takes only a view on the screen: one out of sight in a scrolling page is scrolled
 * into sight first, and one not shown (gone, invisible, on a hidden tab) fails the step; view() and text() read
 * hidden views too.
 * An extra's value is a string, or int:<n>, long:<n>, bool:<b>, or bean:<class>@<seed table>/<field>=<value> (the
 * stand-in's row read into that class, as the callers hand a bean on); beans:... gives the list of every such row.
 * Step fragment:<fragment class> starts a fragment whose screen is out of the build, in a plain activity.
 */
package com.cydeza.backend;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

public class App {
	/** An open screen and the request that started it (null for a start from the command line). */
	private static class Screen {
		ActivityController<? extends Activity> controller;
		ShadowActivity.IntentForResult request;
	}

	private final BackendRule backend;
	private final Deque<Screen> screens = new ArrayDeque<>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	/** Intents the app started for something outside the build (another app, a system screen). */
	public final List<Intent> outside = new ArrayList<>();
	private int toasts;

	public App(BackendRule backend) {
		this.backend = backend;
		backend.atEnd.add(this::closeAll);
	}

	/** Closes every open screen and service, as leaving the app does (their timers stop with them). */
	private void closeAll() {
		for (Screen s : screens) {
			if (!s.controller.get().isDestroyed()) s.controller.pause().stop().destroy();
		}
		screens.clear();
		for (ServiceController<? extends Service> s : services.values()) s.destroy();
		services.clear();
	}

	/** Runs the steps, separated by white space. */
	public App run(String steps) throws Exception {
		for (String step : steps.trim().split("\\s+")) {
			System.out.println("> " + step);
			String arg = step.substring(step.indexOf(':') + 1);
			if (step.startsWith("start:")) {
				Intent intent = new Intent().setClassName("com.subzero.huajudicial", arg.split("\\?")[0]);
				if (arg.contains("?")) extras(intent, arg.substring(arg.indexOf('?') + 1));
				if (!open(intent, null)) {
					throw new IllegalArgumentException("no activity " + arg + " in the build");
				}
			} else if (step.startsWith("fragment:")) {
				// A fragment whose screen is out of the build, in a plain activity as a tab host has it: added hidden, then shown.
				Screen s = new Screen();
				s.controller = Robolectric.buildActivity(FragmentActivity.class).setup();
				Fragment f = (Fragment) Class.forName(arg).newInstance();
				((FragmentActivity) s.controller.get()).getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).hide(f).commitNow();
				((FragmentActivity) s.controller.get()).getSupportFragmentManager().beginTransaction().show(f).commitNow();
				if (!screens.isEmpty()) screens.peek().controller.pause();
				screens.push(s);
				System.out.println("  started " + arg);
			} else if (step.startsWith("click:text=")) {
				tapText(byText(arg.substring(5)));
			} else if (step.startsWith("click:") && arg.contains("#")) {
				AdapterView<?> list = (AdapterView<?>) shownView(arg.substring(0, arg.indexOf('#')));
				int row = Integer.parseInt(arg.substring(arg.indexOf('#') + 1));
				list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
			} else if (step.startsWith("click:")) {
				BackendRule.tap(shownView(arg));
			} else if (step.startsWith("type:")) {
				String text = arg.substring(arg.indexOf('=') + 1);
				if (text.startsWith("sms:")) text = backend.backend.smsCode(text.substring(4)); // the code the phone got
				EditText field = (EditText) shownView(arg.substring(0, arg.indexOf('=')));
				field.requestFocus(); // a finger in the field gives it the focus (Robolectric's activity is told apart)
				shadowOf(top()).setCurrentFocus(field);
				field.setText(text);
			} else if (step.startsWith("swipe:")) {
				BackendRule.swipe(shownView(arg.substring(0, arg.indexOf('='))), arg.endsWith("=left"));
			} else if (step.equals("back")) {
				top().onBackPressed();
			} else if (step.startsWith("wait:")) {
				// in small steps, so that app threads that sleep on the clock (BackgroundSleepShadow) keep pace. After a
				// step in which the top screen changed (a view invalidated) it is drawn, as a device draws its window,
				// so what moves as it is drawn (a pager's scroll) moves on. Meanwhile the choreographer is paused: a
				// frame asked for comes at the next vsync as the clock moves on, instead of moving the clock itself.
				View root = top().getWindow().getDecorView();
				Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
				boolean paused = ShadowChoreographer.isPaused();
				ShadowChoreographer.setPaused(true);
				try {
					for (long left = Long.parseLong(arg); left > 0; left -= 20) {
						shadowOf(Looper.getMainLooper()).idleFor(Math.min(20, left), TimeUnit.MILLISECONDS);
						if (root.isDirty()) root.draw(canvas);
						Thread.sleep(1);
					}
				} finally {
					ShadowChoreographer.setPaused(paused);
				}
				// a frame asked for in the last step comes at its vsync, before the next step (it holds the taps back)
				long frame = ShadowChoreographer.getNextVsyncTime() - SystemClock.uptimeMillis();
				if (frame > 0) shadowOf(Looper.getMainLooper()).idleFor(frame, TimeUnit.MILLISECONDS);
			} else if (step.startsWith("png:")) {
				png(arg);
			} else if (step.startsWith("key:")) { // key:<name>, e.g. key:BACK: that hardware key pressed and let go
				int code = android.view.KeyEvent.keyCodeFromString("KEYCODE_" + arg);
				top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, code));
				top().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, code));
			} else {
				throw new IllegalArgumentException("unknown step: " + step);
			}
			settle();
		}
		return this;
	}

	private void extras(Intent intent, String query) throws Exception {
		for (String pair : query.split("&")) {
			String key = pair.substring(0, pair.indexOf('=')), v = pair.substring(pair.indexOf('=') + 1);
			if (v.startsWith("int:")) intent.putExtra(key, Integer.parseInt(v.substring(4)));
			else if (v.startsWith("long:")) intent.putExtra(key, Long.parseLong(v.substring(5)));
			else if (v.startsWith("bool:")) intent.putExtra(key, Boolean.parseBoolean(v.substring(5)));
			else if (v.startsWith("bean:") || v.startsWith("beans:")) {
				// <class>@<table>/<field>=<value>
				String[] m = v.substring(v.indexOf(':') + 1).split("[@/=]", 4);
				Class<?> cls = Class.forName(m[0]);
				ArrayList<Object> rows = new ArrayList<>();
				for (JsonElement e : backend.backend.seed.getAsJsonArray(m[1])) {
					JsonElement f = e.getAsJsonObject().get(m[2]);
					if (f != null && f.getAsString().equals(m[3])) rows.add(new Gson().fromJson(e, cls));
				}
				if (rows.isEmpty()) throw new IllegalArgumentException("no row " + v);
				intent.putExtra(key, v.startsWith("beans:") ? rows : (Serializable) rows.get(0));
			} else intent.putExtra(key, v);
		}
	}

	/** The text a view of the top screen shows. */
	public String text(String idName) {
		return ((TextView) view(idName)).getText().toString();
	}

	/** The screen on top. */
	public Activity top() {
		return screens.peek().controller.get();
	}

	/** Lets the app settle, then follows the activities it started or finished, until nothing changes. */
	public void settle() throws Exception {
		for (boolean changed = true; changed; ) {
			backend.settle();
			changed = false;
			if (ShadowToast.shownToastCount() != toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			}
			Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			if (service != null) {
				startService(service);
				changed = true;
				continue;
			}
			Activity top = screens.peek().controller.get();
			ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
			if (next != null) {
				changed = open(next.intent, next);
			} else if (top.isFinishing() && screens.size() > 1) {
				Screen done = screens.pop();
				ShadowActivity shadow = shadowOf(done.controller.get());
				done.controller.pause().stop().destroy();
				Screen back = screens.peek();
				if (done.request != null && done.request.requestCode >= 0) {
					shadowOf(back.controller.get()).receiveResult(done.request.intent, shadow.getResultCode(), shadow.getResultIntent());
				}
				back.controller.resume();
				System.out.println("  closed " + done.controller.get().getClass().getName());
				changed = true;
			}
		}
	}

	/** Creates the service of an intent the first time, then hands it the start command. */
	private void startService(Intent intent) throws Exception {
		if (intent.getComponent() == null) {
			System.out.println("  started (not a service of the build): " + intent);
			return;
		}
		String name = intent.getComponent().getClassName();
		if (!services.containsKey(name)) {
			services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create());
			System.out.println("  created service " + name);
		}
		services.get(name).withIntent(intent).startCommand(0, services.size());
	}

	/** Starts the activity of an intent above the open screens; an intent for something else is only printed. */
	private boolean open(Intent intent, ShadowActivity.IntentForResult request) throws Exception {
		Class<?> cls = null;
		try {
			cls = Class.forName(intent.getComponent().getClassName());
		} catch (NullPointerException | ClassNotFoundException e) {
			System.out.println("  started (not an activity of the build): " + intent);
			outside.add(intent);
		}
		if (cls == null || !Activity.class.isAssignableFrom(cls)) return false;
		for (Iterator<Screen> it = screens.iterator(); it.hasNext(); ) {
			Screen s = it.next();
			if (s.controller.get().isFinishing()) {
				s.controller.pause().stop().destroy();
				it.remove();
			}
		}
		if (!screens.isEmpty()) screens.peek().controller.pause();
		System.out.println("  started " + cls.getName());
		Screen s = new Screen();
		s.request = request;
		screens.push(s);
		s.controller = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup();
		return true;
	}

	public View view(String idName) {
		Activity top = screens.peek().controller.get();
		int id = top.getResources().getIdentifier(idName, "id", top.getPackageName());
		View v = id == 0 ? null : top.findViewById(id);
		if (v != null && !v.getGlobalVisibleRect(new Rect())) v = shown(top.getWindow().getDecorView(), id, v);
		if (v == null) throw new IllegalArgumentException("no view with id " + idName + " on " + top.getClass().getName());
		return v;
	}

	/**
	 * The view of a step that acts on it. A finger reaches only a view on the screen: one that lies out of sight in a
	 * scrolling page is first scrolled into sight, as a finger scrolls the page; one not shown (gone, invisible, on a
	 * hidden tab) is refused.
	 */
	private View shownView(String idName) {
		View v = view(idName);
		if (v.isShown() && !v.getGlobalVisibleRect(new Rect())) v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
		if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
			throw new IllegalArgumentException("view " + idName + " is not shown on " + top().getClass().getName());
		}
		return v;
	}

	/** The view with that id that shows on the screen (the pages of a pager repeat ids), else otherwise. */
	private static View shown(View v, int id, View otherwise) {
		if (v.getId() == id && v.getGlobalVisibleRect(new Rect())) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = shown(((ViewGroup) v).getChildAt(i), id, null);
			if (found != null) return found;
		}
		return otherwise;
	}

	/**
	 * The visible view showing a text, searched from the newest window down; failing that, the first whose text begins
	 * with it (steps are split at spaces, so "2018" finds "2018 司法考试系统强化直播班").
	 */
	private static View byText(String text) {
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		String[] names = windows.getViewRootNames();
		for (boolean prefix : new boolean[] {false, true}) {
			for (int i = names.length - 1; i >= 0; i--) {
				View v = find(windows.getRootView(names[i]), text, prefix);
				if (v != null) return v;
			}
		}
		throw new IllegalArgumentException("no view shows " + text);
	}

	/**
	 * A finger on a text that takes no taps lands on what is around it: the nearest clickable view, or the list row
	 * it stands in (the list's item click, popup lists included); with neither, the text itself.
	 */
	private static void tapText(View v) {
		for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
			if (p.isClickable()) {
				BackendRule.tap(p);
				return;
			}
			if (p.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) p.getParent();
				int row = list.getPositionForView(p);
				list.performItemClick(p, row, list.getItemIdAtPosition(row));
				return;
			}
		}
		BackendRule.tap(v);
	}

	private static View find(View v, String text, boolean prefix) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && (prefix ? ((TextView) v).getText().toString().startsWith(text)
				: text.contentEquals(((TextView) v).getText()))) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text, prefix);
			if (found != null) return found;
		}
		return null;
	}

	public void png(String file) throws Exception {
		png(screens.peek().controller.get().getWindow().getDecorView(), file);
	}

	/** Draws a window's view tree at the screen's size to a PNG file. */
	public static void png(View root, String file) throws Exception {
		DisplayMetrics dm = root.getResources().getDisplayMetrics();
		root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, dm.widthPixels, dm.heightPixels);
		Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  wrote " + file);
	}
}
