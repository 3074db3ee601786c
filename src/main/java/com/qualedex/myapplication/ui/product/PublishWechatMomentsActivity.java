/*
 * Lets the user pick images from the URL list passed in the intent, then either saves them to the
 * gallery or shares them with text to the WeChat timeline. Both actions run off the main thread.
 * Each selected image is downloaded with Glide's blocking get() and written as a JPEG file, and
 * progress is posted to a main-thread Handler. After sharing, submitShare sends the product id and
 * the selected URLs joined by "|" in an ImageBindRequest. The storage permission screen opens on
 * the first onStart only.
 */
package com.qualedex.myapplication.ui.product;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.qualedex.component.phone.concurrent.TaskExecutor;
import com.qualedex.component.phone.DisplayUtils;
import com.qualedex.component.phone.FileUtils;
import com.qualedex.component.widget.actionbar.ActionBarLayout;
import com.qualedex.component.widget.adapter.FrameRecyclerAdapter;
import com.qualedex.myapplication.R;
import com.qualedex.myapplication.api.BaseCallback;
import com.qualedex.myapplication.request.ImageBindRequest;
import com.qualedex.myapplication.util.AppHelper;
import com.qualedex.myapplication.util.ShareUtils;
import com.qualedex.myapplication.ui.adapter.PublishWechatMomentsAdapter;
import com.qualedex.myapplication.ui.base.BaseActivity;
import com.qualedex.myapplication.ui.permission.PermissionsActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PublishWechatMomentsActivity extends BaseActivity implements View.OnClickListener {

    private String content;
    private String productId;
    private ArrayList<String> imagePaths;
    private PublishWechatMomentsAdapter adapter;

    @Override
    protected void initParams() {
        // The image URL list is both the adapter's items and the lookup table for the selected
        // indexes used later.
        productId = getIntent().getStringExtra("id");
        content = getIntent().getStringExtra("content");
        imagePaths = getIntent().getStringArrayListExtra("images");
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        ActionBarLayout actionBar = createTitleLayout("选择图片");
        // Select-all marks every index, then rebinds once instead of once per item.
        actionBar.setRightText("全选", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int size = adapter.getItems().size();
                for (int i = 0; i < size; i++) {
                    adapter.selectItem(i);
                }
                adapter.notifyDataSetChanged();
            }
        });
        setCustomActionView(actionBar);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_product_publish_wechat_moments);
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // 设置一个网格布局的对齐线
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(DisplayUtils.dpToPx(activity, 8.0F)));
        // Three columns, which matches the position % 3 column rule in GridSpacingItemDecoration.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new PublishWechatMomentsAdapter(this);
        adapter.setItems(imagePaths);
        adapter.setOnItemClickListener(new FrameRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // toggleChecked keeps the selection map whose keys are indexes into imagePaths.
                adapter.toggleChecked(view, position);
            }
        });
        mRecyclerView.setAdapter(adapter);

        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Starts true, so the first onStart opens the permission screen. It is cleared before that, so
     * returning from that screen does not open it again.
     */
    private boolean permissionRequested = true;

    @Override
    protected void onStart() {
        super.onStart();
        if (permissionRequested) {
            permissionRequested = false;
            PermissionsActivity.start(this, true, 200,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Created on the main thread during construction, so messages from background tasks run on the
     * main thread. 0 shows progress, 1 hides it, and 2 shows a toast and finishes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    showLoading();
                    break;
                case 1:
                    dismissLoading();
                    break;
                case 2:
                    showToast("图片已保存到相册");
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Runs in the background because Glide's get() blocks until the download ends, and
                // Glide rejects that call on the main thread.
                TaskExecutor.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                        // Images that fail are skipped silently. Messages 1 and 2 are queued in
                        // order, so the progress dialog closes before the toast and finish.
                        for (Integer index : adapter.getSelectedMap().keySet()) {
                            loadAndSaveImage(imagePaths.get(index.intValue()), true);
                        }
                        handler.sendEmptyMessage(1);
                        handler.sendEmptyMessage(2);
                    }
                });
                break;
            case R.id.btn_send:
                // The install check runs on the main thread before any download starts.
                final boolean isInstalled = AppHelper.isWeChatInstalled(activity);
                if (!isInstalled) {
                    showToast("未安装微信应用");
                    return;
                }

                TaskExecutor.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                        final List<File> fileList = new ArrayList<>();
                        for (Integer index : adapter.getSelectedMap().keySet()) {
                            File file = loadAndSaveImage(imagePaths.get(index.intValue()), false);
                            // Failed downloads are left out, so the share may carry fewer files
                            // than were selected.
                            if (file != null) {
                                fileList.add(file);
                            }
                        }
                        handler.sendEmptyMessage(1);
                        // Back on the main thread, after the progress dialog is dismissed.
                        TaskExecutor.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ShareUtils.shareToWeChatTimeline(activity, content, fileList);
                                // submitShare runs after shareToWeChatTimeline returns, still on
                                // the main thread.
                                submitShare();
                            }
                        });
                    }
                });
                break;
        }
    }

    /**
     * Downloads the image at full size and writes it to a JPEG file; with save set it is also
     * added to the gallery. Returns null if the download or the write fails.
     */
    private File loadAndSaveImage(String url, boolean save) {
        File file = null;
        try {
            // SIZE_ORIGINAL asks Glide for the full-size bitmap without downscaling. get() blocks
            // this background thread.
            Bitmap bitmap = Glide.with(activity)
                    .load(url)
                    .asBitmap()
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
            if (bitmap != null) {
                file = saveBitmapToFile(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (save && file != null) {
            try {
                // Copies the written file into MediaStore images, only when the caller asked to
                // save.
                MediaStore.Images.Media.insertImage(getApplicationContext()
                        .getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    private File saveBitmapToFile(Bitmap bitmap) {
        // The directory is created first so the output stream below can open the file. Files are
        // named by the current time in milliseconds.
        FileUtils.createExternalDir("cn.k3.souxie5/image/");
        File destFile = FileUtils.getStorageFile(activity,
                System.currentTimeMillis() + ".jpg", "cn.k3.souxie5/image/");
        boolean written = false;
        try {
            FileOutputStream fos = new FileOutputStream(destFile);
            // compress returns false when the write fails, and that result decides whether the
            // file or null is returned. Quality 100 is JPEG's highest setting.
            written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            written = false;
        }
        // Null when the JPEG could not be written.
        return written ? destFile : null;
    }

    private void submitShare() {
        // Joins the selected URLs with "|" in the selection map's key iteration order. For
        // example, selected indexes 0 and 2 of [a, b, c] give "a|c".
        Set<Integer> indexSet = adapter.getSelectedMap().keySet();
        String paramsStr = "";
        for (Integer index : indexSet) {
            if (TextUtils.isEmpty(paramsStr)) {
                paramsStr += imagePaths.get(index.intValue());
            } else {
                paramsStr += "|" + imagePaths.get(index.intValue());
            }
        }

        ImageBindRequest request = new ImageBindRequest(productId, paramsStr);
        request.setCallback(new BaseCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dismissLoading();
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }

            @Override
            public void onSuccess(String body) {
            }
        });
        request.send(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Gives every cell spacing above and half spacing on each side. The left column drops its left
     * inset and the right column drops its right inset.
     */
    private class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public GridSpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
            outRect.top = spacing;
            // With spacing 24, column 0 gets left 0 and right 12, column 1 gets 12 and 12, and
            // column 2 gets 12 and 0.
            if (position % 3 == 0) {
                outRect.left = 0;
            } else if (position % 3 == 2) {
                outRect.right = 0;
            }
        }
    }
}
