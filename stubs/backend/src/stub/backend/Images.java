// Stand-in for the app's backend server: small generated images (no files needed).
package stub.backend;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

final class Images {
    private Images() {
    }

    /** "#RRGGBB", or a colour derived from the name when absent. */
    static Color color(String hex, String name) {
        if (hex != null && hex.matches("#?[0-9a-fA-F]{6}")) return new Color(Integer.parseInt(hex.replace("#", ""), 16));
        return Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.8f);
    }

    /** Solid background with a lighter disc in the middle, encoded as "png" or "jpg". */
    static byte[] render(int w, int h, Color bg, String format) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(bg);
        g.fillRect(0, 0, w, h);
        g.setColor(bg.brighter());
        int d = Math.min(w, h) / 2;
        g.fillOval((w - d) / 2, (h - d) / 2, d, d);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
