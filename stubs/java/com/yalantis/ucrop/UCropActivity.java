// Stand-in (stubs/): uCrop's crop screen (com.yalantis.ucrop.UCropActivity). It shows nothing to crop with: the
// whole source image is the crop. It copies the source to the destination Uri and finishes with RESULT_OK and
// the destination under UCrop.EXTRA_OUTPUT_URI, or with UCrop.RESULT_ERROR and the error under UCrop.EXTRA_ERROR.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri input = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
		Uri output = getIntent().getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
		try {
			if (input == null || output == null) {
				throw new IOException("no source or destination Uri");
			}
			copy(input, output);
			setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
		} catch (IOException | SecurityException e) {
			setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
		}
		finish();
	}

	private void copy(Uri input, Uri output) throws IOException {
		InputStream in = "file".equals(input.getScheme()) ? new FileInputStream(input.getPath())
				: getContentResolver().openInputStream(input);
		if (in == null) {
			throw new IOException("cannot open " + input);
		}
		try {
			OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
					: getContentResolver().openOutputStream(output);
			if (out == null) {
				throw new IOException("cannot open " + output);
			}
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
