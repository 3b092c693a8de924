/*
 * Shows the picked photos plus one trailing add cell, but only while fewer than maxSelect photos
 * are held. The adapter edits the caller's LocalMedia list in place. Delete buttons remove entries
 * from it, and each photo's caption box writes straight into its item through a TextWatcher. The
 * add cell's caption goes to textCallback instead, which getTextCallback returns. Adding and
 * previewing are passed to OnAddListener and OnPreviewListener. Each holder keeps its current
 * watcher so that the next bind can detach it before new text is set.
 */
package com.obravik.maint.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.obravik.maint.R;
import com.obravik.maint.commons.Router;
import com.yatoooon.screenadaptation.ScreenAdapterTools;
import com.yongchun.library.model.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表：已有图片(可删除、可预览、可填写说明)，数量未达 maxSelect 时末尾显示添加格
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    /**
     * An Activity rather than a plain Context; it is used for inflating rows and as the Glide
     * lifecycle owner.
     */
    private final Activity context;
    /**
     * The same object the caller passes to setList and gets back from getList, so removals here
     * change the caller's list.
     */
    private List<LocalMedia> list = new ArrayList<>();
    //最多图片数量
    private int maxSelect = 9;
    //是否可删除
    private boolean enableDelete = true;
    //是否可填写说明
    private boolean textEnable = false;
    //添加格下方显示的默认文字
    private String textDefault = "";
    //说明输入框提示
    private String hintDefault = "";
    //添加格中输入的说明，用于下一张图片
    private String textCallback = "";
    private OnAddListener onAddListener;
    private OnPreviewListener onPreviewListener;

    public PhotoAdapter(Activity context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_photo, parent, false);
        ScreenAdapterTools.getInstance().loadView(view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Built on every bind: corners rounded with radius 10 by RoundedCorners, and the same
        // shape drawable shown while loading and on failure.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10))
                .placeholder(R.drawable.shape_photo_error).error(R.drawable.shape_photo_error);
        // Holders are recycled, so the previous binding's watcher must come off before bindText
        // calls setText. Otherwise that text would be written into the old item or into
        // textCallback.
        if (holder.watcher != null) {
            holder.text.removeTextChangedListener(holder.watcher);
        }
        // Any position past the last photo is the add cell, and getItemCount only adds that row
        // while list.size() < maxSelect.
        if (position >= list.size()) {
            // 添加格
            holder.delete.setVisibility(View.GONE);
            Glide.with(context).load(R.mipmap.icon_photo).apply(options).into(holder.image);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAddListener != null) {
                        onAddListener.onAdd();
                    }
                }
            });
            holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    textCallback = s.toString();
                }
            };
            // With captions enabled, the add cell shows the text typed so far; otherwise it shows
            // the read-only textDefault.
            bindText(holder, textEnable, textEnable ? textCallback : textDefault);
            return;
        }
        final LocalMedia item = list.get(position);
        holder.delete.setVisibility(enableDelete ? View.VISIBLE : View.GONE);
        // Reads the position at click time, not the bound one, because earlier deletions shift
        // rows; the range check drops -1 (no position) and stale indexes.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                if (index >= 0 && index < list.size()) {
                    list.remove(index);
                    // A full refresh rebinds every row, which also brings back the add cell once
                    // the count falls below maxSelect.
                    notifyDataSetChanged();
                }
            }
        });
        // 优先显示服务器地址，其次压缩图、原图
        Object source;
        // Example: pathUrl "/upload/a.jpg" becomes HOST + "/upload/a.jpg", while one starting with
        // http is loaded unchanged. Only when pathUrl is empty are the compressed path, the
        // original path and imageId tried, in that order.
        if (!TextUtils.isEmpty(item.getPathUrl())) {
            source = item.getPathUrl().startsWith("http") ? item.getPathUrl() : Router.INSTANCE.getHOST() + item.getPathUrl();
        } else if (!TextUtils.isEmpty(item.getCompressPath())) {
            source = item.getCompressPath();
        } else if (!TextUtils.isEmpty(item.getPath())) {
            source = item.getPath();
        } else {
            source = item.getImageId();
        }
        Glide.with(context).load(source).apply(options).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                // Passes the current adapter position and skips clicks on a row that no longer has
                // one.
                if (onPreviewListener != null && index >= 0) {
                    onPreviewListener.onPreview(index);
                }
            }
        });
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Writes into the item captured at this bind; the detach at the top of
                // onBindViewHolder stops it once the holder is reused for another row.
                item.setText(s.toString());
            }
        };
        // A photo's caption is editable only when both the adapter-wide flag and the item's own
        // flag are set; otherwise any existing text is shown read-only.
        bindText(holder, textEnable && item.isTextEnable(), item.getText());
    }

    /**
     * 可编辑时显示输入框；不可编辑时只显示文字，没有文字则隐藏
     */
    private void bindText(ViewHolder holder, boolean editable, String text) {
        // Text is set while no watcher is attached, so this change made by code is not reported
        // back; the watcher is added last.
        holder.text.setText(text);
        holder.text.setHint(editable ? hintDefault : "");
        holder.text.setEnabled(editable);
        // Example: not editable with empty text hides the box; not editable with some text shows
        // it disabled.
        holder.text.setVisibility(editable || !TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
        if (editable) {
            holder.text.addTextChangedListener(holder.watcher);
        }
    }

    @Override
    public int getItemCount() {
        // Example: maxSelect 9 with 3 photos gives 4 rows, the last being the add cell; with 9
        // photos it gives 9 rows and no add cell.
        return list.size() < maxSelect ? list.size() + 1 : list.size();
    }

    public List<LocalMedia> getList() {
        return list;
    }

    /**
     * Stores the reference without copying and does not notify, so notifyDataSetChanged must
     * follow.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    public int getMaxSelect() {
        return maxSelect;
    }

    /**
     * Changes the row count only at the next refresh.
     */
    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public boolean isEnableDelete() {
        return enableDelete;
    }

    public boolean getEnableDelete() {
        return enableDelete;
    }

    public void setEnableDelete(boolean enableDelete) {
        this.enableDelete = enableDelete;
    }

    public boolean isTextEnable() {
        return textEnable;
    }

    public boolean getTextEnable() {
        return textEnable;
    }

    public void setTextEnable(boolean textEnable) {
        this.textEnable = textEnable;
    }

    public String getTextDefault() {
        return textDefault;
    }

    public void setTextDefault(String textDefault) {
        this.textDefault = textDefault;
    }

    public String getHintDefault() {
        return hintDefault;
    }

    public void setHintDefault(String hintDefault) {
        this.hintDefault = hintDefault;
    }

    /**
     * Last text typed into the add cell's caption box; nothing in this adapter resets it.
     */
    public String getTextCallback() {
        return textCallback;
    }

    public void setOnAddListener(OnAddListener onAddListener) {
        this.onAddListener = onAddListener;
    }

    public void setOnPreviewListener(OnPreviewListener onPreviewListener) {
        this.onPreviewListener = onPreviewListener;
    }

    public interface OnAddListener {
        void onAdd();
    }

    public interface OnPreviewListener {
        void onPreview(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        LinearLayout delete;
        EditText text;
        /**
         * The watcher attached during the latest bind, kept so the next bind can remove it.
         */
        TextWatcher watcher;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_photo);
            delete = itemView.findViewById(R.id.lin_delete);
            text = itemView.findViewById(R.id.et_text);
        }
    }
}
