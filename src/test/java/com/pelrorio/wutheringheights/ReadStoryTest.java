/*
 * Tests of the reader screen: open starts ReadStory with an optional part extra and idles the
 * looper, and page returns the HTML last loaded into the WebView. The cases check saving of the
 * part read, the bookmark exception, next and previous up to both ends, zoom steps, the side menu,
 * the no-network dialog, bars that hide on a real-time timer and return on a tap or the menu key,
 * back, and ad lifecycle calls. Background tasks run inline and animations of earlier tests are
 * cleared before each test.
 */
package com.pelrorio.wutheringheights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadStoryTest {

	private final Constant ct = new Constant();

	/**
	 * Reads the file the reader writes, so assertions see the values saved while the activity
	 * opened.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences(ct.DATA_SAVE_NAME, Context.MODE_PRIVATE);

	@Before
	public void runTasksInline() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// animations of an earlier test lost their frames when its looper was reset
		ValueAnimator.clearAllAnimations();
	}

	/**
	 * A null part adds no extra at all, which tests the reader without a chosen part.
	 */
	private ActivityController<ReadStory> open(Integer part) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadStory.class);
		if (part != null) {
			intent.putExtra(ct.SELECT_PART, part.intValue());
		}
		ActivityController<ReadStory> reader = Robolectric.buildActivity(ReadStory.class, intent).setup();
		idle();
		return reader;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String page(ReadStory reader) {
		WebView web = reader.findViewById(R.id.wvContentStory);
		// Null when nothing has been loaded through loadDataWithBaseURL yet.
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null
				: shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private static void click(ReadStory reader, int id) {
		reader.findViewById(id).performClick();
		idle();
	}

	@Test
	public void showsTheChapterAndSavesIt() {
		ReadStory reader = open(3).get();
		WebView web = reader.findViewById(R.id.wvContentStory);
		// With the asset root as base URL, relative references in the page resolve against the
		// app's assets.
		assertEquals("file:///android_asset/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		assertTrue(page(reader).contains("<h2>Chapter 3</h2>"));
		assertEquals("Wuthering Heights", ((TextView) reader.findViewById(R.id.tvNameStoryBook)).getText());
		// Opening part 3 saves it both as the part being read and under the cache key, and shows a
		// toast.
		assertEquals(3, prefs.getInt(ct.BOOK_READING, 0));
		assertEquals(3, prefs.getInt(ct.SAVE_CACHE_NAME, 0));
		assertEquals("Chapter Saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theBookmarkedPartIsNotSavedAsReadAndNoExtrasShowNoChapter() {
		// Part 8 is the bookmark and part 2 the one being read.
		prefs.edit().putInt(ct.BOOK_MARK, 8).putInt(ct.BOOK_READING, 2).commit();
		open(8);
		// Opening the bookmarked part leaves the reading part at 2 but still sets the cache key to
		// 8.
		assertEquals(2, prefs.getInt(ct.BOOK_READING, 0));
		assertEquals(8, prefs.getInt(ct.SAVE_CACHE_NAME, 0));

		assertNull(page(open(null).get()));
	}

	@Test
	public void withoutNetworkADialogOffersTheSettingsAndTheChapterStillLoads() {
		ReadStory reader = open(1).get();
		// With no active network the next click raises the connection dialog.
		shadowOf((ConnectivityManager) reader.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		click(reader, R.id.btNextPart);
		connectionDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The positive answer opens the system settings, and the chapter still moves on from 1 to
		// 2.
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(reader).getNextStartedActivity().getAction());
		assertTrue(page(reader).contains("Chapter 2"));

		click(reader, R.id.btNextPart);
		AlertDialog dialog = connectionDialog();
		// The negative answer only closes the dialog; the next click still moves on to chapter 3.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(page(reader).contains("Chapter 3"));
	}

	private static AlertDialog connectionDialog() {
		AlertDialog found = null;
		// Keeps the last dialog that is still showing with the connection title, so a dismissed
		// dialog of an earlier step is skipped; null when none.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && "Internet connection error !!!".equals(shadowOf(dialog).getTitle())) {
				found = (AlertDialog) dialog;
			}
		}
		return found;
	}

	@Test
	public void nextAndPreviousStopAtTheLastAndFirstChapter() {
		// By this test chapter 34 is the last: next from 33 reaches it, and next again only shows
		// a toast.
		ReadStory reader = open(33).get();
		click(reader, R.id.btNextPart);
		assertTrue(page(reader).contains("Chapter 34"));
		click(reader, R.id.btNextPart);
		assertEquals("You are reading the last chapter !", ShadowToast.getTextOfLatestToast());
		assertTrue(page(reader).contains("Chapter 34"));

		reader = open(2).get();
		click(reader, R.id.btBackPart);
		// The closing angle bracket keeps chapters 10 to 19 from matching chapter 1.
		assertTrue(page(reader).contains("Chapter 1<"));
		click(reader, R.id.btBackPart);
		assertEquals("You are reading the first chapter !", ShadowToast.getTextOfLatestToast());
		assertTrue(page(reader).contains("Chapter 1<"));
	}

	@Test
	public void zoomChangesTheTextSizeByFiftyAStepDownToHalf() {
		ReadStory reader = open(1).get();
		WebView web = reader.findViewById(R.id.wvContentStory);
		// Two zoom-ins reach 200 from the default, so each step is 50; three zoom-outs go 200,
		// 150, 100, 50.
		click(reader, R.id.btZoomIn);
		click(reader, R.id.btZoomIn);
		assertEquals(200, web.getSettings().getTextZoom());
		click(reader, R.id.btZoomOut);
		click(reader, R.id.btZoomOut);
		click(reader, R.id.btZoomOut);
		assertEquals(50, web.getSettings().getTextZoom());
		// A zoom-out at 50 is refused, so 50 is the floor.
		click(reader, R.id.btZoomOut);
		assertEquals(50, web.getSettings().getTextZoom());
	}

	@Test
	public void sideMenuListsThePartsAndOpensTheOneTapped() {
		ReadStory reader = open(1).get();
		ListView menu = reader.findViewById(R.id.lvListMenu);
		// The side menu starts hidden and the list icon opens it.
		assertFalse(menu.isShown());
		click(reader, R.id.ivListMenu);
		assertTrue(menu.isShown());
		assertEquals(ct.MAX_PART, menu.getAdapter().getCount());
		// Position 19 is the twentieth part; tapping it closes the menu and loads chapter 20.
		menu.performItemClick(null, 19, 19);
		idle();
		assertFalse(menu.isShown());
		assertTrue(page(reader).contains("Chapter 20"));
	}

	@Test
	public void withoutThePartsTheSideMenuIsEmptyAndTheChapterStillShows() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadStoryWithoutParts.class)
				.putExtra(ct.SELECT_PART, 3);
		ReadStory reader = Robolectric.buildActivity(ReadStoryWithoutParts.class, intent).setup().get();
		idle();
		// Without the parts file the side menu is empty, yet the chosen chapter still loads.
		assertEquals(0, ((ListView) reader.findViewById(R.id.lvListMenu)).getCount());
		assertTrue(page(reader).contains("<h2>Chapter 3</h2>"));
	}

	/** The reader of an app whose book_parts.json is missing. */
	public static class ReadStoryWithoutParts extends ReadStory {
		@Override
		public AssetManager getAssets() {
			return Resources.getSystem().getAssets();
		}
	}

	@Test
	public void barsSlideOutAfterTwoSecondsAndATapOrTheMenuKeyBringsThemBack() throws Exception {
		ReadStory reader = open(1).get();
		View top = reader.findViewById(R.id.rlMenuTop);
		// Half a second after opening the bars are still in place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0f, top.getTranslationY(), 0f);

		waitForTheBarsToHide();
		// A positive height keeps the next check from passing trivially at zero: hidden bars sit
		// up by exactly their own height.
		assertTrue(top.getHeight() > 0);
		assertEquals(-top.getHeight(), top.getTranslationY(), 0f);
		View web = reader.findViewById(R.id.wvContentStory);
		long now = SystemClock.uptimeMillis();
		// A down then up on the WebView counts as a tap and brings the bars back.
		web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		web.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0f, top.getTranslationY(), 0f);

		waitForTheBarsToHide();
		assertEquals(-top.getHeight(), top.getTranslationY(), 0f);
		// The menu key also brings the hidden bars back.
		reader.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(0f, top.getTranslationY(), 0f);
	}

	private static void waitForTheBarsToHide() throws InterruptedException {
		// the reader's timer runs on its own thread in real time
		Thread.sleep(2200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void backKeyClosesTheReader() {
		ReadStory reader = open(1).get();
		// A back key press closes the reader.
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(reader.isFinishing());
	}

	@Test
	public void adsGoThroughTheLifecycleWithoutStoppingTheReader() {
		ActivityController<ReadStory> reader = open(4);
		// Pausing and resuming also goes through the ad view; the reader must still move from
		// chapter 4 to 5 and then tear down without error.
		reader.pause().resume();
		click(reader.get(), R.id.btNextPart);
		assertTrue(page(reader.get()).contains("Chapter 5"));
		reader.pause().stop().destroy();
	}
}
