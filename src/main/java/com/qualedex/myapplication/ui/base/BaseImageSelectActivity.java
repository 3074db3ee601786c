/*
 * Gets an image from a gallery pick or a camera capture, then either hands it to ImageCropActivity
 * or decodes, compresses and saves it. Both routes target imagePath. setImageOptions has to be
 * called before pickFromAlbum or takePhoto, because imagePath is the output location in both
 * branches. The camera file path is saved with the instance state, so a recreated activity can
 * still find the photo. onActivityResult dispatches on request code, and handleImageUri chooses
 * between cropping and saving directly.
 */
package com.qualedex.myapplication.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.qualedex.component.phone.BitmapUtils;
import com.qualedex.component.phone.FileUtils;
import com.qualedex.myapplication.storage.BitmapSaver;
import com.qualedex.myapplication.storage.StorageUtils;
import com.qualedex.myapplication.ui.common.cropimage.ImageCropActivity;
import com.qualedex.myapplication.util.UriResolver;

import java.io.File;
import java.io.IOException;

/**
 * Picks an image from the gallery (1530) or camera (1531), crops it (1532) when enabled, then
 * passes imagePath (set with setImageOptions) to onImageReady.
 */
public abstract class BaseImageSelectActivity extends BasePermissionsActivity {

    /**
     * Until setImageOptions is called, images are saved without cropping.
     */
    private boolean cropEnabled = false;
    private String cameraImagePath;
    private String imagePath;

    /**
     * Where the picked image is written, and whether it is cropped first.
     */
    protected void setImageOptions(String imagePath, boolean cropEnabled) {
        this.imagePath = imagePath;
        this.cropEnabled = cropEnabled;
    }

    // 从相册选择
    protected void pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 1530);
    }

    // 拍照
    protected void takePhoto() {
        // Always the same file name in the temp directory, so each capture overwrites the previous
        // one.
        cameraImagePath = StorageUtils.getDirPath(this, StorageUtils.DirType.temp, "camera.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraImagePath)));
        startActivityForResult(intent, 1531);
    }

    /**
     * If the path does not exist, FileUtils.createExternalDir supplies the File. Anything that is
     * not a regular file is deleted and recreated as an empty file. An IOException is only
     * printed, and the Uri is returned anyway.
     */
    private Uri createOutputUri(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file = FileUtils.createExternalDir(path);
        }
        if (!file.isFile()) {
            file.delete();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Uri.fromFile(file);
    }

    // The camera may outlast this activity, so its file is kept for the one that gets the photo.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_image_path", cameraImagePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the path so that a 1531 result after recreation still points at the captured
        // file.
        cameraImagePath = savedInstanceState.getString("camera_image_path");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1530：相册选择，1531：拍照，1532：裁切
        if (requestCode == 1530) {
            if (resultCode == Activity.RESULT_OK) {
                // 从相册中选择
                Uri uri = data.getData();
                handleImageUri(uri);
            }
        } else if (requestCode == 1531) {
            if (resultCode == Activity.RESULT_OK) {
                // 拍照结束
                Uri uri = Uri.fromFile(new File(cameraImagePath));
                handleImageUri(uri);
            }
        } else if (requestCode == 1532) {
            // 裁切结束,返回结果
            if (resultCode == Activity.RESULT_OK) {
                // Hands over the same imagePath that was given to the cropper as its output.
                onImageReady(imagePath);
            }
        }
    }

    private void handleImageUri(Uri uri) {
        if (cropEnabled) {
            Intent intent = new Intent(this, ImageCropActivity.class);
            intent.putExtra("output", createOutputUri(imagePath));
            intent.putExtra("as_png", false);
            // 设置裁切来源
            intent.setData(uri);
            // 设置截图比例
            intent.putExtra("aspect_x", 100);
            intent.putExtra("aspect_y", 100);
            intent.putExtra("max_x", 480);
            intent.putExtra("max_y", 480);
            startActivityForResult(intent, 1532);
        } else {
            if (uri != null) {
                try {
                    // The Uri is resolved to a file path, sampled down on decode, compressed, then
                    // written to imagePath. Decode or compression failures leave imagePath
                    // unwritten.
                    Bitmap bitmap = BitmapUtils.decodeSampledBitmap(UriResolver.getFilePathFromUri(this, uri));
                    if (bitmap != null) {
                        bitmap = BitmapUtils.compressBitmap(bitmap);
                    }
                    if (bitmap != null) {
                        BitmapSaver.save(bitmap, imagePath);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Called whether or not a new bitmap was saved, so the file at imagePath may be
            // missing or older.
            onImageReady(imagePath);
        }
    }

    /**
     * sourcePath always receives imagePath, both after cropping and after a direct save.
     */
    protected abstract void onImageReady(String sourcePath);
}
