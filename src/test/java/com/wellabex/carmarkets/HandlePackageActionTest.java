package com.wellabex.carmarkets;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Job 18: the manifest's receiver for package added, removed and replaced toasts them. Robolectric registers manifest
 * receivers without their data scheme, so package broadcasts never reach them through sendBroadcast: the receiver is
 * resolved from the manifest and handed the broadcast as the system does.
 */
public class HandlePackageActionTest extends AppTest {

	@Test
	public void toastsPackageEvents() throws Exception {
		String[] actions = {Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REMOVED, Intent.ACTION_PACKAGE_REPLACED};
		String[] toasts = {"应用被安装了", "应用被删除了", "应用被替换了"};
		for (int i = 0; i < actions.length; i++) {
			Intent intent = new Intent(actions[i], Uri.parse("package:com.tuyue.navi"));
			List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(intent, 0);
			assertEquals(1, receivers.size());
			BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance();
			receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
			assertEquals(toasts[i] + "com.tuyue.navi", ShadowToast.getTextOfLatestToast());
		}
	}
}
