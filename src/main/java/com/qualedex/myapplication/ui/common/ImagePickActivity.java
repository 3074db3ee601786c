/*
 * A button click asks for storage permission through checkPermissions, and the granted callback
 * starts the base class's album or camera flow. The base class then calls onImageReady with the
 * resulting path, which is returned to the caller before the screen closes. The output path and
 * crop flag reach the base class in initParams, before any flow can start.
 */
package com.qualedex.myapplication.ui.common;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.qualedex.myapplication.R;
import com.qualedex.myapplication.storage.StorageUtils;
import com.qualedex.myapplication.ui.base.BaseImageSelectActivity;

/**
 * 选择图片：从相册或拍照取一张图（"image-crop" 时再裁切），写到 "image-output"（为空时写到临时目录），
 * 以 "image-path" 返回其路径
 */
public class ImagePickActivity extends BaseImageSelectActivity implements View.OnClickListener {

    /**
     * These codes only tell the permission callback which button asked.
     */
    private static final int REQUEST_ALBUM = 1;
    private static final int REQUEST_CAMERA = 2;

    @Override
    protected void initParams() {
        String output = getIntent().getStringExtra("image-output");
        if (TextUtils.isEmpty(output)) {
            // The file name is fixed, so each pick without an output path overwrites the previous
            // temp file.
            output = StorageUtils.getDirPath(this, StorageUtils.DirType.temp, "pickup.jpg");
        }
        setImageOptions(output, getIntent().getBooleanExtra("image-crop", false));
    }

    @Override
    protected void initTitle() {
        setTitleLayout("选择图片");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_image_pick);
        findViewById(R.id.btn_album).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_album:
                // Both buttons ask for the same permission; only the request code tells them
                // apart.
                checkPermissions(true, REQUEST_ALBUM, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.btn_camera:
                checkPermissions(true, REQUEST_CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.btn_cancel:
                // Finishes without setResult, so the caller receives RESULT_CANCELED.
                finish();
                break;
        }
    }

    @Override
    protected void onPermissionsGranted(int requestCode) {
        // A denial goes to the base class's empty onPermissionsDenied, so the screen simply stays
        // open.
        if (requestCode == REQUEST_ALBUM) {
            pickFromAlbum();
        } else if (requestCode == REQUEST_CAMERA) {
            takePhoto();
        }
    }

    @Override
    protected void onImageReady(String sourcePath) {
        Intent data = new Intent();
        data.putExtra("image-path", sourcePath);
        setResult(RESULT_OK, data);
        finish();
    }
}
