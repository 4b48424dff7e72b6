/*
 * Tests of the start menu: launch saves a reading part, then starts whatever activity the manifest
 * names as launcher, so the tests also prove that MainActivity is that launcher. Each button click
 * is followed by an idle and returns the intent it started, or null when none. The cases cover the
 * button texts and entrance animation, opening the list, continuing the saved part, opening the
 * store and the exit dialog with its two answers.
 */
package com.pelrorio.wutheringheights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import java.time.Duration;

import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Constant ct = new Constant();

	@Before
	public void runTasksInline() {
		// Makes background reads finish at once so that the saved part is known before the buttons
		// are clicked.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// animations of an earlier test lost their frames when its looper was reset
		ValueAnimator.clearAllAnimations();
	}

	/** Launches the app as the host does, through the manifest's launcher intent. */
	private MainActivity launch(int bookReading) throws Exception {
		// The value goes into the same preference file that the app reads through the Constant
		// keys.
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences(ct.DATA_SAVE_NAME, Context.MODE_PRIVATE).edit()
				.putInt(ct.BOOK_READING, bookReading).commit();
		// A manifest without a launcher entry gives null here and the test fails at once.
		Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> main = Class.forName(start.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, start).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// The cast fails if the launcher is some other activity.
		return (MainActivity) activity;
	}

	private Intent click(Activity activity, int id) {
		// The idle lets work posted by the click handler run before the started intent is fetched.
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startShowsTheMenuWithItsFourButtons() throws Exception {
		MainActivity main = launch(0);
		assertEquals("Start reading", ((Button) main.findViewById(R.id.btStartRead)).getText());
		assertEquals("Continue reading", ((Button) main.findViewById(R.id.btContinuedRead)).getText());
		assertEquals("More books", ((Button) main.findViewById(R.id.btMoreApp)).getText());
		assertEquals("Exit", ((Button) main.findViewById(R.id.btExit)).getText());
		// One second lets the menu's entrance animation end: it must stand at offset zero and full
		// opacity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0f, main.findViewById(R.id.llMainMenu).getTranslationX(), 0f);
		assertTrue(main.findViewById(R.id.llMainMenu).getAlpha() >= 1f);
	}

	@Test
	public void startReadingOpensThePartListBeforeAndAfterTheRead() throws Exception {
		assertEquals(ListPart.class.getName(),
				click(launch(0), R.id.btStartRead).getComponent().getClassName());
		// the read never finishes: the layout's onClick handler opens the list
		ShadowPausedAsyncTask.overrideExecutor(command -> { });
		// With tasks discarded, the saved reading part is never loaded, yet the button must still
		// open the list.
		MainActivity unread = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(ListPart.class.getName(),
				click(unread, R.id.btStartRead).getComponent().getClassName());
	}

	@Test
	public void continueReadingOpensTheSavedPartOrSaysThereIsNone() throws Exception {
		// A saved part 7 is continued in the reader with 7 as its extra.
		Intent read = click(launch(7), R.id.btContinuedRead);
		assertEquals(ReadStory.class.getName(), read.getComponent().getClassName());
		assertEquals(7, read.getIntExtra(ct.SELECT_PART, 0));

		MainActivity main = launch(0);
		// With zero saved, no activity starts and a toast explains why.
		assertNull(click(main, R.id.btContinuedRead));
		assertEquals("You have not read chapter !", ShadowToast.getTextOfLatestToast());

		// a part read after the menu opened is the one continued
		Robolectric.buildActivity(ReadStory.class, new Intent(main, ReadStory.class)
				.putExtra(ct.SELECT_PART, 5)).setup();
		// The test expects the menu to use the part saved at click time, not the one read when it
		// opened.
		assertEquals(5, click(main, R.id.btContinuedRead).getIntExtra(ct.SELECT_PART, 0));
	}

	@Test
	public void moreBooksOpensThePublisherInTheStore() throws Exception {
		Intent store = click(launch(0), R.id.btMoreApp);
		// The store is opened with a view action on a store link, not by starting a known
		// activity.
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://search?q=pub:YoloBook", store.getDataString());
	}

	@Test
	public void exitAsksToRateOrCloses() throws Exception {
		MainActivity main = launch(0);
		click(main, R.id.btExit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("  Wuthering Heights Version 1.0 ", shadowOf(dialog).getTitle());
		// The positive answer opens the app's own store page for rating.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent rate = shadowOf(main).getNextStartedActivity();
		assertEquals("market://details?id=com.pelrorio.wutheringheights", rate.getDataString());

		click(main, R.id.btExit);
		// The negative answer on a second dialog closes the menu.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
