/*
 * Checks what starting MainActivity through TestHost leaves in place: the static activity and
 * context handles, the Cocos2dx helper listener, ZIMServer's listeners, the pay receiver, the
 * bound and started services, and the GL thread's queue. The first test reads ZIMServer's private
 * static listener fields by reflection, and it drains Robolectric's started-service queue to list
 * the service class names in start order. The second posts two tasks and waits on a latch set by
 * the second, to show that they run in posting order on a thread named GLThread.
 */
package com.weldator.game.ddz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bravadex.zimsdk.ZIMServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsWithCoreHandlesSet() {
		MainActivity activity = TestHost.start();
		assertSame(activity, MainActivity.actInstance);
		assertSame(activity, MainActivity.mActivity);
		assertSame(activity, MainActivity.mContext);
		assertSame(activity, Cocos2dxActivity.getContext());
		assertSame(activity, Cocos2dxHelper.getCocos2dxHelperListener());
		// mHandler is bound to the test thread's looper, so anything posted to it runs when that
		// looper is idled.
		assertTrue(MainActivity.mHandler.getLooper().isCurrentThread());
		// IM set up with its listeners, the pay results' receiver, the download service bound, the background service started
		assertTrue(ReflectionHelpers.getStaticField(ZIMServer.class, "messageListener") instanceof ImMessageListener);
		assertTrue(ReflectionHelpers.getStaticField(ZIMServer.class, "groupListener") instanceof GroupEventListener);
		Application app = RuntimeEnvironment.getApplication();
		boolean payReceiver = false;
		for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
			payReceiver |= wrapper.broadcastReceiver instanceof PayResultReceiver;
		}
		assertTrue(payReceiver);
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		StringBuilder services = new StringBuilder();
		// getNextStartedService removes each intent it returns, so the loop ends at null after
		// listing every start in order; the expected string ends with a space.
		for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
			services.append(started.getComponent().getClassName()).append(' ');
		}
		assertEquals("com.weldator.gamedownload.service.dl.DownloadServiceAppStyle com.weldator.game.ddz.DdzBackService ", services.toString());
	}

	@Test
	public void glThreadRunsPostedWorkInOrder() throws Exception {
		MainActivity activity = TestHost.start();
		final StringBuilder order = new StringBuilder();
		final String[] thread = new String[1];
		final CountDownLatch done = new CountDownLatch(1);
		activity.runOnGLThread(() -> order.append('a'));
		activity.runOnGLThread(() -> {
			order.append('b');
			thread[0] = Thread.currentThread().getName();
			done.countDown();
		});
		// Only the second task counts the latch down, and by then the first must already have
		// appended 'a'.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals("ab", order.toString());
		assertEquals("GLThread", thread[0]);
	}
}
