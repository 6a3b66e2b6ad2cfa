/*
 * Callers build options with prepare(), and startForResult puts them into the intent extras;
 * onCreate reads them back, loads the input image and shows it. On confirm, the largest centered
 * rectangle with the requested aspect ratio is cut out and saved as JPEG to the output path. The
 * activity then returns RESULT_OK with the same extras. Cancel, a load failure or a write failure
 * finish the activity without RESULT_OK.
 */
package com.ixnenor.wallet.views.clips;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixnenor.wallet.R;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 按给定宽高比从图片中央裁出一块，保存到输出路径后返回
 */
public class ClipImageActivity extends Activity {
	private ClipOptions mOptions;
	private Bitmap mBitmap;

	public static ClipOptions prepare() {
		return new ClipOptions();
	}

	/** 裁剪参数：宽高比、输入图片（uri或路径）、输出文件 **/
	public static class ClipOptions {
		private static final String ASPECT_X = "aspectX";
		private static final String ASPECT_Y = "aspectY";
		private static final String INPUT_PATH = "inputPath";
		private static final String OUTPUT_PATH = "outputPath";
		/**
		 * The defaults give a square crop, and createFromBundle uses the same 1 when an extra is
		 * missing.
		 */
		private int aspectX = 1;
		private int aspectY = 1;
		private String inputPath;
		private String outputPath;

		public ClipOptions aspectX(int aspectX) {
			this.aspectX = aspectX;
			return this;
		}

		public ClipOptions aspectY(int aspectY) {
			this.aspectY = aspectY;
			return this;
		}

		public ClipOptions inputPath(String inputPath) {
			this.inputPath = inputPath;
			return this;
		}

		public ClipOptions outputPath(String outputPath) {
			this.outputPath = outputPath;
			return this;
		}

		public String getOutputPath() {
			return outputPath;
		}

		public void startForResult(Activity activity, int requestCode) {
			Intent intent = new Intent(activity, ClipImageActivity.class);
			intent.putExtra(ASPECT_X, aspectX);
			intent.putExtra(ASPECT_Y, aspectY);
			intent.putExtra(INPUT_PATH, inputPath);
			intent.putExtra(OUTPUT_PATH, outputPath);
			activity.startActivityForResult(intent, requestCode);
		}

		/**
		 * Reads the extras written by startForResult. A caller can pass the result intent here to
		 * get the output path back.
		 */
		public static ClipOptions createFromBundle(Intent intent) {
			return new ClipOptions().aspectX(intent.getIntExtra(ASPECT_X, 1))
					.aspectY(intent.getIntExtra(ASPECT_Y, 1))
					.inputPath(intent.getStringExtra(INPUT_PATH))
					.outputPath(intent.getStringExtra(OUTPUT_PATH));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_image);
		mOptions = ClipOptions.createFromBundle(getIntent());
		// inputPath may be null when the extra is absent; loadBitmap then returns null and the
		// activity closes with a message.
		mBitmap = loadBitmap(mOptions.inputPath);
		if (mBitmap == null) {
			Toast.makeText(this, R.string.data_error, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		((ImageView) findViewById(R.id.image)).setImageBitmap(mBitmap);
		findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		((Button) findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clipAndFinish();
			}
		});
	}

	private Bitmap loadBitmap(String input) {
		if (input == null) {
			return null;
		}
		try {
			Uri uri = Uri.parse(input);
			// A string without a scheme is read as a plain file path; anything with a scheme, such
			// as content: or file:, goes through the content resolver.
			if (uri.getScheme() == null) {
				return BitmapFactory.decodeFile(input);
			}
			InputStream in = getContentResolver().openInputStream(uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** 图片中央最大的、符合宽高比的一块 **/
	static int[] clipRect(int width, int height, int aspectX, int aspectY) {
		int clipWidth = width;
		// Tries the full width first and falls back to the full height if the crop is too tall.
		// For 400×300 at 1:1 the height of 400 exceeds 300, so the crop is 300×300 at left 50, top
		// 0. The result is {left, top, width, height}.
		int clipHeight = width * aspectY / aspectX;
		if (clipHeight > height) {
			clipHeight = height;
			clipWidth = height * aspectX / aspectY;
		}
		return new int[] { (width - clipWidth) / 2, (height - clipHeight) / 2, clipWidth, clipHeight };
	}

	private void clipAndFinish() {
		int[] r = clipRect(mBitmap.getWidth(), mBitmap.getHeight(), mOptions.aspectX, mOptions.aspectY);
		Bitmap clipped = Bitmap.createBitmap(mBitmap, r[0], r[1], r[2], r[3]);
		try {
			OutputStream out = new FileOutputStream(mOptions.outputPath);
			try {
				// Saves as JPEG at quality 90; the stream is closed even if compress throws.
				clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			Toast.makeText(this, R.string.upload_fail, Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent data = new Intent();
		// The result carries the launching intent's extras, including the output path, rather than
		// the bitmap itself.
		data.putExtras(getIntent());
		setResult(RESULT_OK, data);
		finish();
	}
}
