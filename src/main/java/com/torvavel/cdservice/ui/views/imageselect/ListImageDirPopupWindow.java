/*
 * Pop-up list of image folders. The given list feeds a CommonAdapter that binds each folder's
 * name, first image and count to one row. A row tap looks the folder up in that same list and
 * passes it to the OnImageDirSelected callback. The window is created focusable, so it takes key
 * and touch focus while shown.
 */
package com.torvavel.cdservice.ui.views.imageselect;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.beans.ImageFolder;

import java.util.List;

/**
 * 图片文件夹列表弹窗：每行显示文件夹首张图片、名称和图片数，点击回调所选文件夹。
 * contentView 为 list_dir 布局。
 */
public class ListImageDirPopupWindow extends PopupWindow {

    private final List<ImageFolder> folders;
    private OnImageDirSelected imageDirSelected;

    public ListImageDirPopupWindow(int width, int height, List<ImageFolder> folders, View contentView) {
        super(contentView, width, height, true);
        this.folders = folders;
        // With a background drawable set, touches outside the window and the back key close it.
        setBackgroundDrawable(new ColorDrawable());
        setTouchable(true);
        setOutsideTouchable(true);
        ListView listView = (ListView) contentView.findViewById(R.id.id_list_dir);
        listView.setAdapter(new CommonAdapter<ImageFolder>(contentView.getContext(), folders, R.layout.item_image_dir) {
            @Override
            public void convert(ViewHolder helper, ImageFolder item) {
                helper.setText(R.id.tv_image_dir_name, item.getName());
                // The placeholder is set before loading, so a recycled row doesn't keep the
                // previous folder's image while the new one loads.
                helper.setImageResource(R.id.iv_image_dir_first, R.drawable.pictures_no);
                helper.setImageByUrl(R.id.iv_image_dir_first, item.getFirstImagePath());
                helper.setText(R.id.tv_image_dir_count, item.getCount() + "张");
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps made before a callback is set are ignored.
                if (imageDirSelected != null) {
                    imageDirSelected.onImageDirSelected(ListImageDirPopupWindow.this.folders.get(position));
                }
            }
        });
    }

    public void setOnImageDirSelected(OnImageDirSelected imageDirSelected) {
        this.imageDirSelected = imageDirSelected;
    }

    public interface OnImageDirSelected {
        void onImageDirSelected(ImageFolder folder);
    }
}
