/*
 * A multi-select image grid. onCreate reads the limit from the intent, wires the done button and a
 * three-column RecyclerView, then loads MediaStore paths once read permission is held or granted.
 * The activity and its inner adapter share two lists. images backs the grid, and selected holds
 * the picked paths in tap order. A tap toggles a path in selected, capped at maxSelectNum, then
 * rebinds every cell so the shown numbers follow that order. The done button hands back a copy of
 * selected with RESULT_OK.
 */
package com.yongchun.library.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obravik.maint.R;
import com.yongchun.library.utils.PhotoToastUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册选图：列出设备中的图片，最多选 maxSelectNum 张，确定后以 "outputList"(路径列表) 返回给 REQUEST_IMAGE
 */
public class ImageSelectorActivity extends AppCompatActivity {
    /**
     * Both start methods pass this request code, so the caller's onActivityResult must match it.
     */
    public final static int REQUEST_IMAGE = 66;
    public final static String REQUEST_OUTPUT = "outputList";
    private final static String EXTRA_MAX_SELECT_NUM = "MaxSelectNum";
    private final static int REQUEST_PERMISSION = 1;

    /**
     * Used only when the intent lacks the extra; onCreate overwrites it with the value passed to
     * start.
     */
    private int maxSelectNum = 9;
    /**
     * Paths appear in MediaStore query order. Each selected path's index plus one is the number
     * drawn on its cell, so with selected = [a, b] the cell for b shows 2.
     */
    private final ArrayList<String> images = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView doneText;

    /**
     * mode、enableCamera、enablePreview、enableCrop 保留调用方式，本页只做多选(不拍照、不预览、不裁剪)
     */
    public static void start(Activity activity, int maxSelectNum, int mode, boolean enableCamera, boolean enablePreview, boolean enableCrop) {
        activity.startActivityForResult(newIntent(activity, maxSelectNum), REQUEST_IMAGE);
    }

    public static void start(Fragment fragment, int maxSelectNum, int mode, boolean enableCamera, boolean enablePreview, boolean enableCrop) {
        // requireContext throws if the fragment is not attached. The result goes to the fragment's
        // onActivityResult, not the host activity's.
        fragment.startActivityForResult(newIntent(fragment.requireContext(), maxSelectNum), REQUEST_IMAGE);
    }

    private static Intent newIntent(android.content.Context context, int maxSelectNum) {
        Intent intent = new Intent(context, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_selector);
        // With a zero or negative limit, a tap on an unpicked cell always gives the limit toast,
        // because selected.size() < maxSelectNum never holds.
        maxSelectNum = getIntent().getIntExtra(EXTRA_MAX_SELECT_NUM, 9);

        doneText = findViewById(R.id.tv_done);
        doneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen stays open while nothing is picked. Backing out instead leaves the
                // result as RESULT_CANCELED with no data.
                if (selected.isEmpty()) {
                    PhotoToastUtil.show(ImageSelectorActivity.this, "请选择图片");
                    return;
                }
                Intent data = new Intent();
                data.putStringArrayListExtra(REQUEST_OUTPUT, new ArrayList<>(selected));
                setResult(RESULT_OK, data);
                finish();
            }
        });
        recyclerView = findViewById(R.id.rv_images);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new ImageAdapter());
        // Shows the counter before any image loads, for example 完成(0/9) with the default limit.
        updateDone();

        // From TIRAMISU on, reading images needs READ_MEDIA_IMAGES; earlier releases use
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            // Loading then waits for onRequestPermissionsResult, and the grid stays empty until
            // then.
            ActivityCompat.requestPermissions(this, new String[]{permission}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // An empty grantResults, which Android gives when the request is interrupted, counts
            // as a denial: only the toast is shown and the grid stays empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadImages();
            } else {
                PhotoToastUtil.show(this, "没有读取相册的权限");
            }
        }
    }

    /**
     * 按添加时间倒序读取媒体库中的图片路径
     */
    private void loadImages() {
        // Clearing first makes a repeated load replace the list instead of appending duplicates.
        images.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Index 0 is DATA, the only column in the projection.
                String path = cursor.getString(0);
                // Rows with a null path, or whose file is gone, are skipped, so every grid entry
                // names an existing file.
                if (path != null && new File(path).exists()) {
                    images.add(path);
                }
            }
            cursor.close();
        }
        // The adapter reads images directly, so it must be told to rebind after the list changes.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void updateDone() {
        doneText.setText("完成(" + selected.size() + "/" + maxSelectNum + ")");
    }

    private class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {

        class Holder extends RecyclerView.ViewHolder {
            ImageView picture;
            TextView check;

            Holder(View itemView) {
                super(itemView);
                picture = itemView.findViewById(R.id.iv_picture);
                check = itemView.findViewById(R.id.tv_check);
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_selector, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // path is captured by the click listener set below. Each bind sets a new listener, so
            // a recycled cell always acts on its current path.
            final String path = images.get(position);
            Glide.with(ImageSelectorActivity.this).load(new File(path)).centerCrop().into(holder.picture);
            int index = selected.indexOf(path);
            // 已选的显示序号
            holder.check.setText(index >= 0 ? String.valueOf(index + 1) : "");
            // A picked cell gets the checked colour and its number; an unpicked cell gets the
            // unchecked colour and empty text.
            holder.check.setBackgroundColor(ContextCompat.getColor(ImageSelectorActivity.this,
                    index >= 0 ? R.color.image_selector_checked : R.color.image_selector_unchecked));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a picked path always removes it, even at the limit. A new path is
                    // added only while fewer than maxSelectNum are picked.
                    if (selected.contains(path)) {
                        // Removing shifts later entries down. With [a, b, c], removing a turns b's
                        // 2 into 1, so every cell must be rebound.
                        selected.remove(path);
                    } else if (selected.size() < maxSelectNum) {
                        selected.add(path);
                    } else {
                        PhotoToastUtil.show(ImageSelectorActivity.this, "最多可选" + maxSelectNum + "张");
                        // At the limit nothing changes, so the rebind and the counter update are
                        // both skipped.
                        return;
                    }
                    notifyDataSetChanged();
                    updateDone();
                }
            });
        }

        @Override
        public int getItemCount() {
            return images.size();
        }
    }
}
