/*
 * Reads the source image from the Intent data and shows it, rotating by 90 degrees per tap. Saving
 * draws the rotated copy, cuts the largest centered region of the requested aspect, scales it down
 * to fit the maximum box and writes it to the output path. All parameters are read in initParams;
 * an aspect or maximum of 0 skips that step. A decode failure shows a toast and closes the screen,
 * while a write failure shows a toast and leaves the screen open to try again.
 */
package com.qualedex.myapplication.ui.common.cropimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.qualedex.component.phone.BitmapUtils;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.storage.BitmapSaver;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.util.UriResolver;

import java.io.IOException;

/**
 * 裁切图片：可旋转，取图片中间 aspect_x:aspect_y 的最大一块，缩到 max_x × max_y 以内，写到 output
 * （as_png 时存 PNG，否则 JPEG），成功返回 RESULT_OK
 */
public class ImageCropActivity extends BaseActivity implements View.OnClickListener {

    private Uri source;
    private Uri output;
    private boolean asPng;
    private int aspectX;
    private int aspectY;
    private int maxX;
    private int maxY;

    private ImageView imageView;
    private RotateBitmap rotateBitmap;

    @Override
    protected void initParams() {
        source = getIntent().getData();
        // Only the Uri's path is used when saving, so it has to point at a local file.
        output = getIntent().getParcelableExtra("output");
        asPng = getIntent().getBooleanExtra("as_png", false);
        // A missing extra defaults to 0, which turns off the aspect cut; the same holds for max_x
        // and max_y and the size limit.
        aspectX = getIntent().getIntExtra("aspect_x", 0);
        aspectY = getIntent().getIntExtra("aspect_y", 0);
        maxX = getIntent().getIntExtra("max_x", 0);
        maxY = getIntent().getIntExtra("max_y", 0);
    }

    @Override
    protected void initTitle() {
        setTitleLayout("裁切图片");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_image_crop);
        imageView = (ImageView) findViewById(R.id.iv_crop);
        findViewById(R.id.btn_rotate).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A null bitmap ends the screen before rotateBitmap is set, so the buttons never reach a
        // null rotateBitmap.
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(UriResolver.getFilePathFromUri(this, source));
        if (bitmap == null) {
            showToast("图片读取失败");
            finish();
            return;
        }
        rotateBitmap = new RotateBitmap(bitmap, 0);
        imageView.setImageBitmap(rotated());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_rotate:
                // Steps through 0, 90, 180, 270 and back to 0.
                rotateBitmap.setRotation((rotateBitmap.getRotation() + 90) % 360);
                imageView.setImageBitmap(rotated());
                break;
            case R.id.btn_save:
                save();
                break;
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    private Bitmap rotated() {
        // Sized to the rotated bounds that RotateBitmap reports. A new bitmap is made on every
        // call, so each tap allocates one.
        Bitmap out = Bitmap.createBitmap(rotateBitmap.getRotatedWidth(), rotateBitmap.getRotatedHeight(),
                Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(rotateBitmap.getBitmap(), rotateBitmap.getRotateMatrix(), null);
        return out;
    }

    private Bitmap crop() {
        Bitmap bitmap = rotated();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            // Compares cross-products to avoid division. Example: 1000x600 with aspect 1:1 gives
            // 600 > 1000 as false on the height side, so width becomes 600. For 600x1000 with
            // aspect 4:3, 1800 > 4000 is false, so height becomes 600*3/4 = 450. Integer division
            // rounds down.
            if (width * aspectY > height * aspectX) {
                width = height * aspectX / aspectY;
            } else {
                height = width * aspectY / aspectX;
            }
        }
        float scale = 1f;
        if (maxX > 0 && maxY > 0) {
            // Capped at 1, so the image is only ever scaled down. Example: a 600x600 cut with max
            // 300x200 gives min(0.5, 0.333), which is about 200x200.
            scale = Math.min(1f, Math.min((float) maxX / width, (float) maxY / height));
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // The offsets center the cut region. createBitmap applies the scale matrix, and filtering
        // smooths the result.
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2,
                width, height, matrix, true);
    }

    private void save() {
        try {
            // Quality 90 applies to JPEG; PNG is lossless and ignores the quality value.
            BitmapSaver.save(crop(), output.getPath(),
                    asPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90);
            // No data is returned; the caller reads the file at the output path it supplied.
            setResult(RESULT_OK);
            finish();
        } catch (IOException e) {
            // No result is set, so the user can save again or cancel.
            showToast("图片保存失败");
        }
    }
}
