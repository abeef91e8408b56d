/*
 * Small stand-in for the market server behind MaxApi.API_URLS, written from the app's callers.
 * Serves the pictures the catalogue names (logos, screenshots, adverts, category logos, the
 * commenters' avatar) as small solid-colour PNGs.
 */
package marketstub;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/** The catalogue's pictures, each a PNG of one colour taken from its name. */
public final class Images {

	/** Width and height by file name (without .png). */
	private final Map<String, int[]> sizes = new HashMap<String, int[]>();
	private final Map<String, byte[]> made = new HashMap<String, byte[]>();

	public Images(Catalogue catalogue) {
		for (Catalogue.App app : catalogue.apps) {
			sizes.put(app.pkg, new int[] { 96, 96 });
			for (int i = 1; i <= 3; i++) {
				sizes.put("shot_" + app.pkg + "_" + i, new int[] { 400, 240 });
			}
			if (app.ad) {
				sizes.put("ad_" + app.pkg, new int[] { 640, 240 });
			}
		}
		for (Catalogue.Category category : catalogue.categories) {
			sizes.put("cate_" + category.categoryid, new int[] { 64, 64 });
		}
		sizes.put("user", new int[] { 48, 48 });
	}

	/** The PNG named name (without .png), or null when the catalogue has no such picture. */
	public synchronized byte[] png(String name) throws IOException {
		int[] size = sizes.get(name);
		if (size == null) {
			return null;
		}
		byte[] bytes = made.get(name);
		if (bytes == null) {
			BufferedImage image = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
			int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f);
			for (int y = 0; y < size[1]; y++) {
				for (int x = 0; x < size[0]; x++) {
					image.setRGB(x, y, rgb);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			bytes = out.toByteArray();
			made.put(name, bytes);
		}
		return bytes;
	}
}
