/*
 * Exercises the update check against the version record in the shared data file. If the record is
 * raised above 1, a dialog appears whose positive button opens the APK link. If the record is left
 * unchanged, no dialog appears.
 */
package com.oblalin.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The update check that every page load runs. */
public class UpdateTest extends AppHarness {
	@Test
	public void newerVersionOffersTheApk() throws Exception {
		// The data file is rewritten before start, so the update endpoint, which rereads the file
		// on every request, answers with versionCode 2.
		Files.write(data, new String(Files.readAllBytes(data), "UTF-8").replace("version|1|", "version|2|").getBytes("UTF-8"));
		PullToRefreshListActivity activity = startApp();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the dismissal and the posted activity start run before the
		// assertions.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		Intent download = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://product.newsvendor.example/News.apk", download.getDataString());
	}

	@Test
	public void sameVersionShowsNothing() {
		startApp();
		// Waiting for the check to finish means a null dialog shows that none was raised, not that
		// it has yet to arrive.
		waitForUpdateCheck();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
