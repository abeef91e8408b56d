/*
 * Small stand-in for the market server behind MaxApi.API_URLS, written from the app's callers.
 * Serves each catalogue app's APK: a real (empty) APK of its package and version, built on first
 * request with aapt against the framework resources and kept in a temporary folder.
 */
package marketstub;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** APKs of the catalogue's apps, as PackageManager.getPackageArchiveInfo reads them. */
public final class Apks {

	/** The framework-res.apk aapt links against; system property android.framework.res. */
	public static final String FRAMEWORK_RES = System.getProperty("android.framework.res",
			"/usr/share/android-framework-res/framework-res.apk");

	private final Map<String, Path> built = new HashMap<String, Path>();
	private Path folder;

	/** The APK file of app, built when first asked for. */
	public synchronized Path apk(Catalogue.App app) throws IOException {
		Path apk = built.get(app.pkg);
		if (apk != null && Files.isRegularFile(apk)) {
			return apk;
		}
		if (folder == null) {
			folder = Files.createTempDirectory("marketstub-apk");
		}
		Path work = Files.createDirectories(folder.resolve(app.pkg));
		Path manifest = work.resolve("AndroidManifest.xml");
		Files.write(manifest, manifest(app).getBytes(StandardCharsets.UTF_8));
		apk = folder.resolve(app.pkg + ".apk");
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.toString(), "-I", FRAMEWORK_RES,
				"-F", apk.toString()).redirectErrorStream(true).start();
		byte[] log = aapt.getInputStream().readAllBytes();
		try {
			if (!aapt.waitFor(60, TimeUnit.SECONDS) || aapt.exitValue() != 0) {
				throw new IOException("aapt failed for " + app.pkg + ": " + new String(log, StandardCharsets.UTF_8));
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException("interrupted while building " + app.pkg, e);
		}
		built.put(app.pkg, apk);
		return apk;
	}

	private static String manifest(Catalogue.App app) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\"\n"
				+ "    package=\"" + app.pkg + "\"\n"
				+ "    android:versionCode=\"" + app.versioncode + "\"\n"
				+ "    android:versionName=\"" + app.versionname + "\">\n"
				+ "    <uses-sdk android:minSdkVersion=\"9\" android:targetSdkVersion=\"19\" />\n"
				+ "    <application android:label=\"" + xml(app.name) + "\" />\n"
				+ "</manifest>\n";
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
