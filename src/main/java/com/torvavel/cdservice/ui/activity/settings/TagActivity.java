/*
 * Tag picker that merges tags from three places, lets the user toggle them in a grid or add new
 * ones, and returns the checked names. initData builds tagList in a fixed order. First come the
 * names passed in as a JSON array under extra_selected_tags, all checked. Next come the custom
 * names saved in user preferences, then the defaults from the tags.txt asset, both unchecked. A
 * name already in the list is skipped, so the earlier source wins. Confirm returns the checked
 * names as a JSON array string under the "resault" extra with RESULT_OK, while back only finishes.
 */
package com.torvavel.cdservice.ui.activity.settings;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.utils.SPUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/***
 * 标签页(选择，增加)
 */
public class TagActivity extends BaseActivity {

    private LayoutInflater inflater;

    private GridView gridView;
    private EditText addTagEditText;
    private Button addTagButton;

    private TagAdapter adapter;

    private String resultTags;
    /**
     * Single source for the grid: its order is both the display order and the order of the
     * returned names.
     */
    private List<TagEntityVo> tagList = new ArrayList<>();

    @Override
    protected int getContentRes() {
        return R.layout.activity_tag;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.buildWithRightAction(R.string.tags, R.string.confirm, new View.OnClickListener(){
            @Override
            public void onClick( View v ) {
                switch ( v.getId() ) {
                    case R.id.title_tv_right:
                        resultTags = getCheckedTagsJson();
                        Intent intent = new Intent();
                        intent.putExtra("resault", resultTags);
                        setResult(RESULT_OK, intent);
                        // 设置结果后继续关闭页面
                    case R.id.title_tv_back:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Collects the names of checked tags in list order and serialises them with Gson; e.g. a
     * checked, b unchecked and c checked gives ["a","c"], and nothing checked gives [].
     */
    private String getCheckedTagsJson() {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < tagList.size(); i++) {
            TagEntityVo tagEntity = tagList.get(i);
            if (tagEntity.checked)
                tags.add(tagList.get(i).getName());
        }

        Gson gson = new Gson();
        return gson.toJson(tags);
    }

    protected void initData() {
        JsonParser parser = new JsonParser();
        String selectedTagsJson = getIntent().getStringExtra("extra_selected_tags");
        // Each source has its own try block, so a malformed or missing source loses only its own
        // tags.
        try {
            if (!TextUtils.isEmpty(selectedTagsJson)) {
                JsonElement jsonElement = parser.parse(selectedTagsJson);
                JsonArray jsonArray = jsonElement.getAsJsonArray();
                for (int i = 0, size = jsonArray.size(); i < size; i++) {
                    String name = jsonArray.get(i).getAsString();
                    TagEntityVo vo = new TagEntityVo();
                    vo.name = name;
                    vo.checked = true;
                    // No duplicate check is made for this first source, so a name repeated in the
                    // passed array appears more than once.
                    tagList.add(vo);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // 尝试从sharedpref获取标签 未选中.
        try {
            String savedTagsJson = SPUtils.getUserInstance().getString("prefs_user_tags_unchecked", "");
            if (!TextUtils.isEmpty(savedTagsJson)) {
                JsonElement element = parser.parse(savedTagsJson);
                JsonArray array = element.getAsJsonArray();
                for (int i = 0, size = array.size(); i < size; i++) {
                    String name = array.get(i).getAsString();
                    TagEntityVo vo = new TagEntityVo();
                    vo.name = name;
                    vo.checked = false;
                    // contains relies on TagEntityVo.equals, which compares names only; e.g.
                    // passed [a,b], saved [b,c] and defaults [c,d] give a and b checked, then c
                    // and d unchecked.
                    if (!tagList.contains(vo)) {
                        tagList.add(vo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 从Assets获取默认标签 未选中
        try (InputStreamReader reader = new InputStreamReader(getAssets().open("tags.txt"))) {
            JsonElement jsonElement = parser.parse(reader);
            JsonArray jsonArray = jsonElement.getAsJsonArray();
            for (int i = 0, size = jsonArray.size(); i < size; i++) {
                String name = jsonArray.get(i).getAsString();
                TagEntityVo vo = new TagEntityVo();
                vo.name = name;
                vo.checked = false;
                if (!tagList.contains(vo))
                    tagList.add(vo);
            }
        } catch (JsonIOException | JsonSyntaxException ex) {
            ex.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The adapter is attached only after all three sources are merged; gridView comes from
        // initView, which must run first.
        adapter = new TagAdapter();
        gridView.setAdapter(adapter);
    }

    protected void initView() {

        this.inflater = LayoutInflater.from(this);

        gridView = (GridView) findViewById(R.id.grid_view);
        addTagButton = (Button) findViewById(R.id.btn_addTag);
        addTagEditText = (EditText) findViewById(R.id.et_addTag);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                // The clicked cell's holder carries the tag bound in getView, so the toggle finds
                // its tag without going through the adapter.
                ViewHolder holder = (ViewHolder) view.getTag();
                if (holder != null && holder.entity != null) {
                    holder.entity.checked = !holder.entity.checked;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        
        addTagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                String tag = addTagEditText.getText().toString().trim();
                if (TextUtils.isEmpty(tag)) {
                    ToastUtils.showToast( R.string.tag_not_allow_empty);
                    return;
                }

                TagEntityVo vo = new TagEntityVo();
                vo.name = tag;
                vo.checked = false;
                // Checked against the whole list, including passed-in and default tags, so a name
                // already shown is rejected with a toast and nothing is saved.
                if (!tagList.contains(vo)) {
                    tagList.add(vo);
                } else {
                    ToastUtils.showToastFor( R.string.tag_exist, Toast.LENGTH_LONG);
                    return;
                }

                adapter.notifyDataSetChanged();
                addTagEditText.setText("");

                // 保存到sharedpreference
                try {
                    // Only new names reach this point, because a name already saved was loaded
                    // into tagList and was stopped by the contains check; if parsing fails,
                    // nothing is written, but the tag stays in the grid for this session.
                    JsonArray jsonArray = new JsonArray();
                    // 每次都获取最新的自定义标签
                    String savedTagsJson = SPUtils.getUserInstance().getString("prefs_user_tags_unchecked", "");
                    if (!TextUtils.isEmpty(savedTagsJson)) {
                        JsonArray savedTags = (new JsonParser()).parse(savedTagsJson).getAsJsonArray();
                        if (savedTags != null) {
                            jsonArray.addAll(savedTags);
                        }
                    }

                    // 追加
                    JsonElement element = new JsonPrimitive(tag);
                    jsonArray.add(element);

                    // 写入
                    SPUtils.getUserInstance().putString("prefs_user_tags_unchecked", jsonArray.toString().trim());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        // initView must run first, since initData sets the adapter on gridView and getView uses
        // the inflater created there.
        initView();
        initData();
    }

    private class TagAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return tagList.size();
        }

        @Override
        public Object getItem( int position ) {
            return null;
        }

        @Override
        public long getItemId( int position ) {
            return 0;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            ViewHolder holder = null;

            // Rows are inflated once and then recycled, with a ViewHolder on the row's tag caching
            // its two child views.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.griditem_tag, null);

                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.imageview);
                holder.label = (TextView) convertView.findViewById(R.id.textview);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TagEntityVo vo = tagList.get(position);
            if (vo != null) {
                // Rebinding entity on every call matters because a recycled row may previously
                // have shown a different tag.
                holder.entity = vo;

                holder.label.setText(vo.name);
                // The check icon is the only visual sign that a tag is selected.
                holder.icon.setVisibility(vo.checked ? View.VISIBLE : View.GONE);
            }

            return convertView;
        }
    }

    public static class TagEntityVo {
        boolean checked;

        String name;

        /**
         * Two tags are equal when their names match exactly, case included; a tag with a null name
         * equals nothing, not even itself.
         */
        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof TagEntityVo)) {
                return false;
            } else {
                return this.name != null && this.name.equals(((TagEntityVo) o).name);
            }
        }

        @Override
        public int hashCode() {
            // A constant hash keeps hashCode consistent with equals, since tags with equal names
            // always get equal hashes.
            return 0;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * Stored as the row view's tag; entity links the row back to its item in tagList for the click
     * handler.
     */
    public static class ViewHolder {
        TagEntityVo entity;

        TextView label;

        ImageView icon;
    }
}
