/*
 * Renders text as a QR code bitmap with ZXing, can stamp a centred logo on it, and writes the
 * result out as a JPEG; it also loads a bitmap from a local path or a URL. The highest
 * error-correction level is set before encoding so the code stays readable under the logo drawn
 * afterwards. Both methods report failure by logging and returning false or null rather than
 * throwing, and both close their stream in finally.
 */
package com.talletia.weidian.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成（zxing）
 */
public class QRCodeHelper {

	private static final String TAG = "QRCodeHelper";

	/**
	 * 生成二维码图片并保存为JPEG，logo不为null时画在中间（边长为二维码的1/5）
	 *
	 * @return 保存成功为true
	 */
	public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logo,
			String filePath) {
		FileOutputStream out = null;
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 中间盖logo，用最高容错级别
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			// A quiet zone of one module, narrower than the default, so more of widthPix ×
			// heightPix goes to the code itself.
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE,
					widthPix, heightPix, hints);
			// Row-major ARGB buffer at index y * widthPix + x: opaque black for set modules,
			// opaque white otherwise.
			int[] pixels = new int[widthPix * heightPix];
			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					pixels[y * widthPix + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
			if (logo != null) {
				// For a 500×500 output the logo is scaled into a 100×100 box from (200, 200) to
				// (300, 300), whatever the logo's own size.
				int logoW = widthPix / 5;
				int logoH = heightPix / 5;
				int left = (widthPix - logoW) / 2;
				int top = (heightPix - logoH) / 2;
				new Canvas(bitmap).drawBitmap(logo, null,
						new Rect(left, top, left + logoW, top + logoH), null);
			}
			File file = new File(filePath);
			// Creates any missing parent directories before the stream opens; a failure here is
			// caught below and returns false.
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			// Freed right after writing, because the JPEG file is the only output; compress's own
			// result is what the method returns.
			bitmap.recycle();
			return saved;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 读取本地文件或网络（http/https/file）图片，失败返回null
	 */
	public static Bitmap getLocalOrNetBitmap(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		InputStream in = null;
		try {
			if (url.contains("://")) {
				in = new URL(url).openStream();
			} else {
				in = new FileInputStream(url);
			}
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
